/*
 * Binds a list of orders to order rows. Each row shows the shop name, a state label, the first
 * item's details and, for orders with more items, a second image. Orders and their items are held
 * in two flat lists and matched by order id each time a row is bound. Each row holder handles its
 * own clicks: cancel posts the order id, confirm-receipt checks for a pay password and then asks
 * for it in a dialog, and pay reloads the order by its transaction number and opens the
 * confirm-order screen. All rows share one loading-dialog field, which each request replaces
 * before showing it.
 */
package com.caltalin.app.Adapters;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltalin.app.R;
import com.caltalin.app.bean.MnOrder;
import com.caltalin.app.bean.MnOrderItem;
import com.caltalin.app.myInfo.AccountSecurityActivity;
import com.caltalin.app.myOrder.MyOrderActivity;
import com.caltalin.app.myOrder.OrderDetailedActivity;
import com.caltalin.app.tools.FinalValueTool;
import com.caltalin.app.tools.en_Coder;
import com.squareup.picasso.Picasso;
import com.tools.AES;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import confirmOrder.ConfirmOrderActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.carModel;

import okhttp3.Call;

import payui.PayPwdView;
import payui.PayPasswordDialog;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyRecyclerViewAdapter> {



    /**
     * Kept as an Activity rather than a plain Context because the confirm-receipt success path
     * calls finish on it.
     */
    private Activity context;
    private List<MnOrder> mnOrderList;
    /**
     * Items of every order live in this single list, so fillData scans all of it for each bound
     * row.
     */
    private List<MnOrderItem> mnOrderItemList;
    /**
     * When true, onBindViewHolder keeps whatever button visibility the row already has instead of
     * setting it from the payment status.
     */
    private Boolean isCloseBottomBt=false;
    /**
     * Shared by all rows; every request stores a new dialog here, and callbacks close the dialog
     * held here at the moment they run.
     */
    private LoadingDialog loadingDialog;
    /**
     * Used only to show the pay-password dialog in the confirm-receipt flow.
     */
    private FragmentManager fragmentManager;

    /**
     * The lists are stored as given, so addData and clear change the caller's lists too.
     */
    public RecyclerAdapter(Activity context, FragmentManager fragmentManager, List<MnOrder> mnOrderList, List<MnOrderItem> mnOrderItemList) {
        this.context = context;
        this.mnOrderList = mnOrderList;
        this.mnOrderItemList = mnOrderItemList;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Appends to both lists; the adapter is not notified here, so the caller must refresh the
     * view.
     */
    public void addData(List<MnOrder> mnOrderList,List<MnOrderItem> mnOrderItemList) {
        this.mnOrderList.addAll(mnOrderList);
        this.mnOrderItemList.addAll(mnOrderItemList);
    }
    /**
     * Empties both lists without notifying the adapter.
     */
    public void clear(){
        this.mnOrderList.clear();
        this.mnOrderItemList.clear();
    }

    /**
     * 提示设置支付密码
     */
    public void showSetPayPasswordDialog(){

        // Not cancelable, so the user has to pick a button. The negative button only dismisses,
        // and the positive one opens the account security screen. Shown when the safety-info
        // request reports no pay password or returns error code -1023.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage("您未设置支付密码，是否去设置？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //跳转至账户与安全页面
                Intent intent = new Intent(context, AccountSecurityActivity.class);
                context.startActivity(intent);
            }
        });
        builder.show();
    }

    /**将同一订单的商品填入条目：第一个商品显示详情，其余商品只显示图片*/
    public void fillData(String orderId,MyRecyclerViewAdapter holder) {
        // f is 1 until the first matching item has been shown, then 2 from then on. Every later
        // match loads into the same secondImg, so the last one wins. Example: items A, B, C of one
        // order: A fills the text and firstImg, then B and then C load into secondImg, C stays
        // visible, and the text views are hidden.
        int f = 1;
        // Visibility is reset first because holders are recycled. A holder last used for a
        // multi-item order would otherwise keep its text hidden and its second image showing.
        holder.goodsOnePrice.setVisibility(View.VISIBLE);
        holder.goodsName.setVisibility(View.VISIBLE);
        holder.counts.setVisibility(View.VISIBLE);
        holder.secondImg.setVisibility(View.GONE);
        for (MnOrderItem item : mnOrderItemList) {
            if (orderId.equals(item.getOrderId())) {
                if (f == 1) {
                    try {
                        Log.d("uel", item.getProductImg());
                        //加载显示第一个图标
                        Picasso.with(context).load(item.getProductImg()).into(holder.firstImg);
                    } catch (Exception e) {
                        // A failure while logging or loading the first image is only logged, and
                        // the text fields below are still filled.
                        Log.e("fillData", e.getMessage(), e);
                    }
                    holder.goodsName.setText(item.getProductName() + "\n\n规格：" + item.getProductExtName());
                    holder.goodsOnePrice.setText("¥ " + item.getUnitPrice());
                    holder.counts.setText("x" + item.getNumber());
                    f++;
                } else if (f > 1) {
                    //加载显示后面的图标
                    Picasso.with(context).load(item.getProductImg()).into(holder.secondImg);
                    //隐藏后面的商品文字信息
                    holder.secondImg.setVisibility(View.VISIBLE);
                    // With two or more items in the order, only the two images remain visible in
                    // the row.
                    holder.goodsOnePrice.setVisibility(View.GONE);
                    holder.goodsName.setVisibility(View.GONE);
                    holder.counts.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Maps payment status 1 to 4 to a label, for example 3 gives the completed label. Any other
     * value returns an empty string, which leaves the state label blank.
     */
    public String getOrderState(int order_state){
        String state="";
        if(order_state==1){
            state="待付款";
        }else if(order_state==2){
            state="待收货";
        }else if(order_state==3){
            state="已完成";
        }else if(order_state==4){
            state="已取消";
        }
        return state;
    }

    @Override
    public int getItemCount() {
        // Counts orders, not items. One row stands for one order.
        return mnOrderList.size();
    }

    @Override
    public void onBindViewHolder(MyRecyclerViewAdapter holder, int position) {
        // Stored on the holder so onClick can look up the order. It is rewritten on every bind
        // because holders are reused for other positions.
        holder.position = position;
        if(!isCloseBottomBt){
            holder.setViewVisibility(mnOrderList.get(position).getPaymentStatus());
        }
        holder.mallName.setText(mnOrderList.get(position).getShopName());
    // Item details come from the flat item list, matched by this order's id.
    fillData(mnOrderList.get(position).getOrderId(),holder);
    holder.orderState.setText(getOrderState(mnOrderList.get(position).getPaymentStatus()));
    }

    @Override
    public MyRecyclerViewAdapter onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.order_row, parent, false);
        return new MyRecyclerViewAdapter(view);
    }
    public Boolean getCloseBottomBt() {
        return isCloseBottomBt;
    }

    public void setCloseBottomBt(Boolean closeBottomBt) {
        isCloseBottomBt = closeBottomBt;
    }

    /**
     * Holds the views of one row and is its own click listener. onClick dispatches on the clicked
     * view's id and reads the order through the position field.
     */
    public class MyRecyclerViewAdapter extends RecyclerView.ViewHolder implements View.OnClickListener {


        private TextView againByOne;
        /**
         * Set by onBindViewHolder and read when a click arrives.
         */
        int position;
        TextView mallName, orderState, goodsName, goodsPromotionPrice, goodsOnePrice, counts;
        LinearLayout goodInfo;
        private TextView cancel_order, addComment, goPay;
        ImageView firstImg, secondImg;


        public MyRecyclerViewAdapter(View itemView) {
            super(itemView);
            mallName = (TextView) itemView.findViewById(R.id.mallName);
            orderState = (TextView) itemView.findViewById(R.id.orderState);
            goodsName = (TextView) itemView.findViewById(R.id.goodsName);
            goodsPromotionPrice = (TextView) itemView.findViewById(R.id.goodsPromotionPrice);
            goodsOnePrice = (TextView) itemView.findViewById(R.id.goodsOnePrice);
            counts = (TextView) itemView.findViewById(R.id.counts);
            goodInfo = (LinearLayout) itemView.findViewById(R.id.goodInfo);
            cancel_order = (TextView) itemView.findViewById(R.id.cancel_order);
            addComment = (TextView) itemView.findViewById(R.id.addComment);
            goPay = (TextView) itemView.findViewById(R.id.goPay);
            firstImg = (ImageView) itemView.findViewById(R.id.firstImg);
            secondImg = (ImageView) itemView.findViewById(R.id.secondImg);
            // The goods area and the three buttons share this holder as their listener.
            goodInfo.setOnClickListener(this);
            cancel_order.setOnClickListener(this);
            addComment.setOnClickListener(this);
            goPay.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Cancel flow: show the loading dialog, post the order id, then read the result from
            // the encrypted reply.
            if (R.id.cancel_order == v.getId()) {//取消订单
                loadingDialog = new LoadingDialog(context);
                loadingDialog.setLoadingText("请求中...").show();

                Map<String, String> map = new HashMap<String, String>();
                map.put("orderId",mnOrderList.get(position).getOrderId());

                // Posts the map to the URL given as the last argument. The callback runs when the
                // reply or an error arrives.
                en_Coder.postAndLog(map, new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("eeee", e.getMessage(), e);
                        loadingDialog.close();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                                // The reply is JSON whose token field holds an AES-encrypted
                                // payload. The decrypted payload is JSON with a success flag.
                                JSONObject responseObj = JSON.parseObject(response);
                                try {
                                    String result = AES.decode(responseObj.getString("token"), FinalValueTool.AESKEY);
                                    Log.e("onResponse",result);
                                    JSONObject json=JSON.parseObject(result);
                                    loadingDialog.close();
                                    if(json.getBoolean("success")){
                                        // Status 4 hides the cancel, confirm and pay buttons of
                                        // this row.
                                        MyRecyclerViewAdapter.this.setViewVisibility(4);
                                    }else{
                                        Toast.makeText(context,"系统繁忙",Toast.LENGTH_SHORT).show();
                                    }
                                }catch (Exception e){
                                    loadingDialog.close();
                                    Toast.makeText(context,"系统繁忙",Toast.LENGTH_SHORT).show();
                                }

                    }
                },FinalValueTool.IP_PORT + "/order/cancelOrder");
            } else if (R.id.goodInfo == v.getId()) {
                //查看订单详情
                Intent intent=new Intent(context, OrderDetailedActivity.class);
                // The detail screen gets the order id, logistics number and payment status as
                // extras.
                intent.putExtra("orderId",mnOrderList.get(position).getOrderId());
                intent.putExtra("logisticsNum",mnOrderList.get(position).getLogisticsNum());
                intent.putExtra("orderState",mnOrderList.get(position).getPaymentStatus());
                context.startActivity(intent);

            } else if (R.id.addComment == v.getId()) {
                //确认收货

                Map<String, String> map = new HashMap<String, String>();
                // The first request sends only the user id, to fetch safety info that tells
                // whether a pay password is set.
                map.put("userId", AES.USERID);

                AES.postAndLog(map, new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject responseObj = JSONObject.parseObject(response);
                        String token = responseObj.getString("token");
                        JSONObject json;
                        try {
                            //AES解密
                            String result = AES.decode(token, AES.defaultToke);
                            json = JSONObject.parseObject(result);
                        } catch (Exception e) {
                            json = JSONObject.parseObject(token);
                            if (json.getBoolean("success") == false) {
                                Toast.makeText(context, "网络超时", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        boolean success = json.getBoolean("success");
                        Log.e("eee",json.toJSONString());
                        if (success == false) {
                            Log.e("eee",json.toJSONString());
                            // Error code -1023 opens the set-password prompt, and the server's
                            // error message is still shown as a toast.
                            int errorCode=json.getInteger("errorCode");
                            if(errorCode==-1023){
                                showSetPayPasswordDialog();
                            }
                            String errorMsg = json.getString("errorMsg");
                            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                        } else {
                            JSONObject data = json.getJSONObject("data");
                            // Without a pay password the user is sent to set one, and the confirm
                            // flow stops here.
                            if (!data.getBoolean("hasPayPassword")) {
                                showSetPayPasswordDialog();
                                return;
                            } else {
                                // The order id is read now and captured, so the later password
                                // callback confirms the order that was clicked even if this holder
                                // is rebound meanwhile.
                                final String orderId = mnOrderList.get(position).getOrderId();
                                Bundle bundle = new Bundle();
                                // Passed to the dialog under the extra_content key.
                                bundle.putString("extra_content", "确认收货");
                                final PayPasswordDialog fragment = new PayPasswordDialog();
                                fragment.setArguments(bundle);
                                fragment.setPasswordInputListener(new PayPwdView.PasswordInputListener() {
                                    @Override
                                    public void onInputFinish(String password) {

                                        //提交密码确认收货
                                        loadingDialog = new LoadingDialog(context);
                                        loadingDialog.setLoadingText("请求中...").show();
                                        // The password, user id and captured order id are posted
                                        // to the confirm endpoint.
                                        Map<String, String> pass = new HashMap<String, String>();
                                        pass.put("userId", FinalValueTool.USERID);
                                        pass.put("pasw", password);
                                        pass.put("orderId", orderId);


                                       en_Coder.postAndLog(pass, new StringCallback() {

                                            @Override
                                            public void onError(Call call, Exception e, int id) {
                                                Log.e("eeee", e.getMessage(), e);
                                                loadingDialog.close();
                                            }

                                            @Override
                                            public void onResponse(String response, int id) {

                                                // The token field is decrypted to a plain string
                                                // rather than JSON.
                                                response = JSON.parseObject(response).getString("token");
                                                //解密
                                                response = AES.decode(response, FinalValueTool.AESKEY);
                                                Log.e("onResponse", response);
                                                loadingDialog.close();
                                                // Only the exact string true counts as success.
                                                // Anything else is shown as a wrong-password toast.
                                                // On success the dialog closes, the row's buttons
                                                // switch to the completed set, and a fresh order
                                                // list screen replaces the current activity.
                                                if (response.equals("true")) {
                                                    fragment.dismiss();
                                                    setViewVisibility(3);
                                                    Intent intent = new Intent(context, MyOrderActivity.class);
                                                    context.startActivity(intent);
                                                    context.finish();

                                                } else {
                                                    Toast.makeText(context, "支付密码不正确！",Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        },FinalValueTool.IP_PORT + "/AppOrder/Confirm");

                                    }
                                });
                                // Shown through the adapter's FragmentManager under the tag Pay.
                                fragment.show(fragmentManager, "Pay");
                            }
                        }
                    }
                },FinalValueTool.IP_PORT + "/userSafety/saftyInfo");





            } else if (R.id.goPay == v.getId()) {
                //去付款，需附带用支付单号付款
                //获取支付单号

                String transactionSingleNum = mnOrderList.get(position).getTransactionSingleNum();

                // Pay flow: look the order up by its transaction number, rebuild it as cart models
                // grouped by shop, then open the confirm-order screen.
                Map<String, String> map = new HashMap<String, String>();
                map.put("transactionSingleNum", transactionSingleNum);

                loadingDialog = new LoadingDialog(context);
                loadingDialog.setLoadingText("请求中...").show();
                en_Coder.postAndLog(map, new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("eeee", e.getMessage(), e);
                        loadingDialog.close();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        response = JSON.parseObject(response).getString("token");
                        try {
                            // A decryption failure closes the dialog, shows a busy toast and
                            // stops.
                            response = AES.decode(response, FinalValueTool.AESKEY);
                        } catch (Exception e) {
                            loadingDialog.close();
                            Toast.makeText(context,"系统繁忙",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        JSONObject json = JSON.parseObject(response);

                        // A false success closes the dialog with no message.
                        if (json.getBoolean("success") == false) {
                            loadingDialog.close();
                            return;
                        }
                        String data = json.getString("data");
                        json = JSON.parseObject(data);
                        //获取订单数量
                        List<MnOrderItem> orderItems  = JSONArray.parseArray(json.getString("orderItem"), MnOrderItem.class);
                        List<MnOrder> orderList = JSONArray.parseArray(json.getString("order"), MnOrder.class);
                        // Maps each shop id to the cart models of that shop's order.
                        HashMap<String, List<carModel>> listint = new HashMap();
                        int count = 0;
                        int listOrderCount = orderList.size();
                        int mnOrderItemListCount = orderItems.size();
                        float totalPrice = 0;
                        //将所有的订单按商铺ID分别加到不同的OrderList中
                        Boolean f = true;
                        Log.e("eee", "" + data);
                        // For each order the whole item list is scanned, so the work grows with
                        // orders times items.
                        for (int i = 0; i < listOrderCount; i++) {
                            MnOrder mnOrder = orderList.get(i);
                            // A new list is built for each order. Two orders from the same shop
                            // share one key, so the later order's list replaces the earlier one in
                            // the map, while both orders' items still count in totalPrice and
                            // count.
                            List<carModel> listModelData = new ArrayList<>();
                            for (int k = 0; k < mnOrderItemListCount; k++) {

                                MnOrderItem mnOrderItem = orderItems.get(k);
                                if (mnOrder.getOrderId().equals(mnOrderItem.getOrderId())) {
                                    carModel mModel = new carModel();
                                    mModel.StoreInfo_id = String.valueOf(mnOrder.getShopId());
                                    mModel.StoreInfo_name = mnOrder.getShopName();
                                    mModel.desc = "";
                                    mModel.productName = mnOrderItem.getProductName();
                                    mModel.GoodsInfo_name = mnOrderItem.getProductExtName();
                                    mModel.GoodsInfo_id = String.valueOf(mnOrderItem.getProductExtId());
                                    mModel.imageUrl = mnOrderItem.getProductImg();
                                    mModel.count = mnOrderItem.getNumber();
                                    mModel.price = mnOrderItem.getUnitPrice().floatValue();
                                    mModel.pricev = String.valueOf(mnOrderItem.getTotalprice());
                                    // prime_price is parsed back from the string form of the unit
                                    // price.
                                    mModel.prime_price = Double.valueOf("" + mnOrderItem.getUnitPrice());
                                    mModel.orderId = mnOrderItem.getOrderId();
                                    listModelData.add(mModel);
                                    //加载总价
                                    if (f) {
                                        totalPrice = mnOrderItem.getTotalprice();
                                        f = false;
                                    } else {
                                        totalPrice += mnOrderItem.getTotalprice();
                                    }

                                    Log.e("eee", "" + totalPrice + "----" + mnOrderItem.getTotalprice());
                                    // Adds up quantities, not distinct items: 2 of A plus 3 of B
                                    // gives 5.
                                    count = count + mnOrderItem.getNumber();
                                }


                            }

                            //当键不存在，或者已经存在就更新，并不会影响到其它
                            listint.put(String.valueOf(mnOrder.getShopId()), listModelData);

                        }
                        //data转为listint后跳转确认订单页面
                        Intent intent = new Intent(context, ConfirmOrderActivity.class);

                        Log.e("eeee", "ConfirmOrderActivity---" + totalPrice);
                        intent.putExtra("mtotalPrice", totalPrice);//总价
                        intent.putExtra("counts", count);//选择过的商品件数
                        intent.putExtra("user_id", FinalValueTool.USERID);//用户ID
                        // HashMap is Serializable, so the whole map travels as one extra.
                        intent.putExtra("listint", listint);
                        context.startActivity(intent);


                        // The dialog is closed only after the confirm-order screen has been
                        // started.
                        loadingDialog.close();
                    }
                }, FinalValueTool.IP_PORT + "/order/searchByNum");
            }
        }

        /**
         * 根据订单状态来隐藏需要的按钮
         *
         * @param paymentStatus
         */
        public void setViewVisibility(int paymentStatus) {
            // Array slots hold the visibility for cancel, confirm, an unused slot and pay.
            // Example: status 1 shows cancel and pay and hides confirm.
            int[] ints = null;
            if (1 == paymentStatus) {//待付款
                ints = new int[]{View.VISIBLE, View.GONE, View.GONE, View.VISIBLE};
            } else if (2 == paymentStatus) {//待收货
                ints = new int[]{View.GONE, View.VISIBLE, View.VISIBLE, View.GONE};
            } else if (3 == paymentStatus) {//已完成
                ints = new int[]{View.GONE, View.GONE, View.GONE, View.GONE};
            } else if (4 == paymentStatus) {//已取消
                ints = new int[]{View.GONE, View.GONE, View.VISIBLE, View.GONE};
            }
            // Statuses outside 1 to 4 leave ints null, so the buttons keep their current
            // visibility.
            if (ints != null) {
                cancel_order.setVisibility(ints[0]);
                addComment.setVisibility(ints[1]);
                goPay.setVisibility(ints[3]);
            }

        }


    }


}
