/*
 * State lives in three collections: groups (stores), children (each store's rows by StoreInfo_id)
 * and selected (car-table ids). initData rebuilds the first two from carService and drops stale
 * ids from selected; every selection change goes through check or checkGroup, which redraw the
 * list and call updateTotal. CarAdapter and the checkout, share and delete paths all read these
 * same collections, so they have to stay in step.
 */
package com.caltalin.app.shoppingCar;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.caltalin.app.R;
import com.caltalin.app.da_carData.carModel;
import com.caltalin.app.da_carData.carService;
import com.caltalin.app.fragmentlogin.PassLoginActivity;
import com.caltalin.app.tomall.minsdd;
import com.caltalin.app.tools.FinalValueTool;
import com.caltalin.app.tools.en_Coder;
import com.tools.AES;
import com.zhy.http.okhttp.callback.StringCallback;

import confirmOrder.ConfirmOrderActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import okhttp3.Call;

/**
 * 购物车：tomall.minsdd 把服务器的购物车存进本地car表后打开这里。
 * 按店铺分组显示，可单选、按店全选、全选，显示合计；结算进入确认订单；
 * 编辑状态下可分享、删除（POST /shopCart/deleteAppShopCar {userId, shopcartIds}，成功后删本地）。
 * 下拉刷新重新从服务器读取购物车（再走一次 minsdd）。
 */
public class shoppingCarActivity extends AppCompatActivity {
    ExpandableListView listView;
    CheckBox allCheckBox;
    TextView totalPrice;
    TextView goPay;
    LinearLayout orderInfo;
    TextView shareGoods;
    TextView collectGoods;
    TextView delGoods;
    LinearLayout shareInfo;
    LinearLayout llCart;
    PtrFrameLayout mPtrFrame;
    TextView shoppingcatNum;
    Button actionBarEdit;
    View shoppback;

    private carService service;
    /**
     * Read once when the activity is created; every local query and the delete request use this
     * value.
     */
    private String user = FinalValueTool.USERID;
    private List<carModel> groups = new ArrayList<>();//店铺
    private Map<String, List<carModel>> children = new HashMap<>();//店铺id -> 店铺的商品
    /**
     * Keyed by car-table id rather than position, so a selection survives initData reloads as long
     * as the row still exists.
     */
    private Set<Long> selected = new HashSet<>();//选中的商品（car表的id）
    private boolean isEdit = false;
    private CarAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_car_layout);
        ButterKnife.bind(this);
        service = new carService(this);
        adapter = new CarAdapter();
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(R.id.cart_empty));
        listView.setOnGroupClickListener((parent, v, groupPosition, id) -> true);//店铺一直展开
        // Tapping a row toggles it just like its checkbox.
        listView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            check(getChild(groupPosition, childPosition));
            return true;
        });
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //重新从服务器读取购物车
                frame.refreshComplete();
                startActivity(new Intent(shoppingCarActivity.this, minsdd.class));
                finish();
            }
        });
        actionBarEdit.setOnClickListener(v -> setEdit(!isEdit));
        shoppback.setOnClickListener(v -> finish());
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        service.close();
    }

    /**
     * 从本地car表读出店铺和商品
     */
    private void initData() {
        // Stores are read first; each store's rows are then loaded and their ids collected for
        // pruning selected.
        groups = service.getQueryGroupStoreInfo(user);
        children.clear();
        Set<Long> ids = new HashSet<>();
        int num = 0;
        for (carModel group : groups) {
            List<carModel> list = service.getQueryCarInfo(user, group.StoreInfo_id);
            for (carModel item : list) {
                ids.add(item.id);
            }
            // num counts rows, not quantities: two stores with 2 and 3 rows show (5) whatever each
            // row's count is.
            num += list.size();
            children.put(group.StoreInfo_id, list);
        }
        // Drops ids of rows no longer in the table, so totals and the select-all box see only
        // current rows.
        selected.retainAll(ids);
        adapter.notifyDataSetChanged();
        // Groups are expanded after the adapter is notified so each store index exists; they stay
        // open because group clicks are consumed.
        for (int i = 0; i < groups.size(); i++) {
            listView.expandGroup(i);
        }
        shoppingcatNum.setText("(" + num + ")");
        // With no stores the bottom bar is hidden and the list shows the cart_empty view set in
        // onCreate.
        llCart.setVisibility(groups.size() == 0 ? View.GONE : View.VISIBLE);
        updateTotal();
    }

    private carModel getChild(int groupPosition, int childPosition) {
        // Relies on initData having stored a list for every store in groups; a store without an
        // entry would throw here.
        return children.get(groups.get(groupPosition).StoreInfo_id).get(childPosition);
    }

    /**
     * 选中/取消一个商品
     */
    private void check(carModel item) {
        // remove returns false when the id was absent, so one call toggles: a selected row is
        // removed, any other is added.
        if (!selected.remove(item.id)) {
            selected.add(item.id);
        }
        adapter.notifyDataSetChanged();
        updateTotal();
    }

    /**
     * 选中/取消一个店铺的全部商品
     */
    private void checkGroup(carModel group, boolean isChecked) {
        for (carModel item : children.get(group.StoreInfo_id)) {
            if (isChecked) {
                selected.add(item.id);
            } else {
                selected.remove(item.id);
            }
        }
        adapter.notifyDataSetChanged();
        updateTotal();
    }

    private boolean isGroupChecked(carModel group) {
        // A store with no rows counts as checked, since nothing in it is unselected.
        for (carModel item : children.get(group.StoreInfo_id)) {
            if (!selected.contains(item.id)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 合计、结算件数、全选框
     */
    private void updateTotal() {
        // Sums prime_price × count over selected rows, e.g. 12.5 × 2 + 3 × 1 shows a total of
        // 28.00 and a checkout count of 3.
        double total = 0;
        int counts = 0;
        int all = 0;
        for (List<carModel> list : children.values()) {
            for (carModel item : list) {
                all++;
                if (selected.contains(item.id)) {
                    total += item.prime_price * item.count;
                    counts += item.count;
                }
            }
        }
        totalPrice.setText("合计:￥" + String.format("%.2f", total));
        goPay.setText("结算(" + counts + ")");
        // Ticked only when there is at least one row and every row is selected; comparing sizes
        // works because selected holds only current ids.
        allCheckBox.setChecked(all > 0 && selected.size() == all);
    }

    /**
     * Edit mode only swaps the bottom bar between checkout and share, collect and delete;
     * selection and totals stay as they are.
     */
    private void setEdit(boolean edit) {
        isEdit = edit;
        actionBarEdit.setText(edit ? "完成" : "编辑");
        orderInfo.setVisibility(edit ? View.GONE : View.VISIBLE);
        shareInfo.setVisibility(edit ? View.VISIBLE : View.GONE);
    }

    private List<carModel> getSelectedGoods() {
        // Order follows stores, then rows within each store, not the order of selection.
        List<carModel> goods = new ArrayList<>();
        for (carModel group : groups) {
            for (carModel item : children.get(group.StoreInfo_id)) {
                if (selected.contains(item.id)) {
                    goods.add(item);
                }
            }
        }
        return goods;
    }

    void onClick(View view) {
        switch (view.getId()) {
            case R.id.all_checkBox://全选
                // The box has already toggled when this runs, so its new state is applied to every
                // store; each checkGroup call recomputes the totals.
                boolean isChecked = allCheckBox.isChecked();
                for (carModel group : groups) {
                    checkGroup(group, isChecked);
                }
                break;
            case R.id.go_pay:
                goPay();
                break;
            case R.id.share_goods:
                shareGoods();
                break;
            case R.id.collect_goods:
                Toast.makeText(this, "收藏功能暂未开放", Toast.LENGTH_SHORT).show();
                break;
            case R.id.del_goods:
                if (selected.isEmpty()) {
                    Toast.makeText(this, "请选择要删除的商品", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The count in the prompt is the number of selected rows, not their summed
                // quantities.
                new AlertDialog.Builder(this)
                        .setMessage("确认要删除这" + selected.size() + "种商品吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", (dialog, which) -> deleteGoods())
                        .show();
                break;
            default:
                break;
        }
    }

    /**
     * 选中的商品按店铺分组（model.carModel）交给确认订单页面
     */
    private void goPay() {
        if (selected.isEmpty()) {
            Toast.makeText(this, "请选择要结算的商品", Toast.LENGTH_SHORT).show();
            return;
        }
        // Keyed by StoreInfo_id so the order page receives one list per store.
        HashMap<String, List<model.carModel>> listint = new HashMap<>();
        double mtotalPrice = 0;
        int counts = 0;
        for (carModel item : getSelectedGoods()) {
            // The last argument is the row subtotal as text, e.g. prime_price 12.5 and count 2
            // give "25.0".
            model.carModel carModel = new model.carModel(item.shopcartId, item.time, item.phone, item.StoreInfo_id,
                    item.StoreInfo_name, item.GoodsInfo_id, item.GoodsInfo_name, item.desc, item.price, item.prime_price,
                    item.color, item.size, item.imageUrl, item.count, item.productName, item.id, "" + item.prime_price * item.count);
            // GoodsInfo_id and StoreInfo_id must be decimal integer strings, or Integer.valueOf
            // throws NumberFormatException and checkout stops here.
            carModel.productExtId = Integer.valueOf(item.GoodsInfo_id);
            carModel.shopId = Integer.valueOf(item.StoreInfo_id);
            if (!listint.containsKey(item.StoreInfo_id)) {
                listint.put(item.StoreInfo_id, new ArrayList<model.carModel>());
            }
            listint.get(item.StoreInfo_id).add(carModel);
            mtotalPrice += item.prime_price * item.count;
            counts += item.count;
        }
        Intent intent = new Intent(this, ConfirmOrderActivity.class);
        intent.putExtra("listint", listint);
        // The same sum updateTotal shows, narrowed to float for the extra.
        intent.putExtra("mtotalPrice", (float) mtotalPrice);
        intent.putExtra("counts", counts);
        intent.putExtra("user_id", FinalValueTool.USERID);
        intent.putExtra("type", 1);//1 购物车结算，2 立即购买
        startActivity(intent);
    }

    private void shareGoods() {
        if (selected.isEmpty()) {
            Toast.makeText(this, "请选择要分享的商品", Toast.LENGTH_SHORT).show();
            return;
        }
        StringBuilder text = new StringBuilder();
        for (carModel item : getSelectedGoods()) {
            // One text line per selected row: product name, spec name and unit price.
            text.append(item.productName).append(" ").append(item.GoodsInfo_name)
                    .append(" ￥").append(item.prime_price).append("\n");
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        startActivity(Intent.createChooser(intent, "分享宝贝"));
    }

    /**
     * 先删服务器购物车，成功后删本地car表
     */
    private void deleteGoods() {
        // The rows are fixed when the dialog is confirmed, so the local delete after the reply
        // removes exactly what was sent even if the selection changes meanwhile.
        final List<carModel> goods = getSelectedGoods();
        List<Integer> shopcartIds = new ArrayList<>();
        for (carModel item : goods) {
            shopcartIds.add(item.shopcartId);
        }
        Map<String, Object> map = new HashMap<>();
        // user must be a decimal integer string, or Integer.valueOf throws before any request is
        // made.
        map.put("userId", Integer.valueOf(user));
        map.put("shopcartIds", shopcartIds);
        en_Coder.postAndLog(map, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(shoppingCarActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                String token = JSON.parseObject(response).getString("token");
                try {
                    JSONObject json = JSON.parseObject(AES.decode(token, FinalValueTool.AESKEY));
                    if (!json.getBoolean("success")) {
                        Toast.makeText(shoppingCarActivity.this, json.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Local rows are deleted only after the server reports success; initData then
                    // reloads the list and prunes their ids from selected.
                    for (carModel item : goods) {
                        service.deteleAllCarInfo(user, item.StoreInfo_id, item.id);
                    }
                    initData();
                    Toast.makeText(shoppingCarActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.e("eee", e.getMessage(), e);
                    // When decoding fails, token is parsed as plain JSON: success false opens the
                    // password login, success true does nothing, and anything unparsable shows the
                    // busy message.
                    try {
                        //没有加密：登录已失效
                        if (!JSON.parseObject(token).getBoolean("success")) {
                            startActivity(new Intent(shoppingCarActivity.this, PassLoginActivity.class));
                        }
                    } catch (Exception e2) {
                        Toast.makeText(shoppingCarActivity.this, "系统繁忙! 请等一下再试", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, FinalValueTool.IP_PORT + "/shopCart/deleteAppShopCar");
    }

    /**
     * Reads the activity's groups, children and selected directly, so every change to them must be
     * followed by notifyDataSetChanged.
     */
    private class CarAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return children.get(groups.get(groupPosition).StoreInfo_id).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return shoppingCarActivity.this.getChild(groupPosition, childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are just positions, which is why hasStableIds is false.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(shoppingCarActivity.this).inflate(R.layout.shopping_car_group_row, parent, false);
            }
            final carModel group = groups.get(groupPosition);
            final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.car_group_check);
            // State and listener are set again on every bind because rows are recycled; the
            // listener captures this group and reads the box after it has toggled.
            checkBox.setChecked(isGroupChecked(group));
            checkBox.setOnClickListener(v -> checkGroup(group, checkBox.isChecked()));
            ((TextView) convertView.findViewById(R.id.car_group_name)).setText(group.StoreInfo_name);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(shoppingCarActivity.this).inflate(R.layout.shopping_car_child_row, parent, false);
            }
            final carModel item = shoppingCarActivity.this.getChild(groupPosition, childPosition);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.car_child_check);
            checkBox.setChecked(selected.contains(item.id));
            // check flips the id in selected to match the box's own toggle, and its notify redraws
            // the row from selected.
            checkBox.setOnClickListener(v -> check(item));
            Glide.with(shoppingCarActivity.this).load(item.imageUrl).into((ImageView) convertView.findViewById(R.id.car_child_img));
            ((TextView) convertView.findViewById(R.id.car_child_name)).setText(item.productName);
            ((TextView) convertView.findViewById(R.id.car_child_spec)).setText("规格：" + item.GoodsInfo_name);
            ((TextView) convertView.findViewById(R.id.car_child_price)).setText("￥" + item.prime_price);
            ((TextView) convertView.findViewById(R.id.car_child_count)).setText("x" + item.count);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
