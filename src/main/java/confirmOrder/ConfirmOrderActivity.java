/*
 * Builds an order-confirmation screen from cart items grouped by store, lets the user change
 * quantities and pick a delivery address and a coupon, then hands the order to the SelectPay
 * screen. onCreate reads the Intent extras, calls initViews, loadSampleData and buildItemViews in
 * that order, and sends two requests: AddressCallback fills the recipient fields and
 * CouponCallback fills the coupon spinner. buildItemViews keeps cartItems, priceViews and
 * numberViews in one index order, and each quantity box finds its entry through its view id, so
 * those lists must stay aligned. onClick copies each store's remark and a generated order id into
 * that store's cart items, then opens SelectPay only when an address id is known.
 */
package confirmOrder;

import com.caltalin.app.tools.FinalValueTool;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bririvex.app.popupmenuviews.R;
import com.zhy.http.okhttp.callback.StringCallback;

import request2.AlipayOrderUtil;
import request2.RequestHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import model.Address;
import model.MnCouponPerson;
import model.carModel;

import okhttp3.Call;

import selectpay.SelectPay;

/**
 * Listens for clicks on the confirm button and for selections in the coupon spinner. It also
 * builds per-store cart rows at runtime inside itemContainer.
 */
public class ConfirmOrderActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    // Activity opened to pick the delivery address
    public static Class pickerActivity;
    float discountAmount = 0;
    LinearLayout confirmLayout;
    TextView recipientView;     //收货人
    TextView phoneView;    //电话
    TextView addressView;//地址
    Button confirmButton;
    TextView totalPriceView;
    TextView countView;
    LinearLayout itemContainer;
    /**
     * Raw map read from the "listint" extra, keyed by store id with a List of carModel per key;
     * buildItemViews iterates it and onDestroy clears it.
     */
    HashMap groupedItems;
    /**
     * Total handed in as the "mtotalPrice" extra; shown on start and used to seed totalAmount.
     */
    float totalPrice;
    /**
     * Item count from the "counts" extra; shown on start and copied into orderItem.count in
     * onClick.
     */
    int itemCount;
    boolean loaded = true;
    carModel orderItem = null;
    String userId;
    /**
     * Starts at 0, but onCreate overwrites it from the "type" extra with a default of 1.
     */
    int payType = 0;
    Address address = null;
    /**
     * Zero means no delivery address yet; onClick refuses to open the payment screen until
     * AddressCallback or onActivityResult sets a non-zero id.
     */
    int addressId = 0;
    /**
     * Filled only by loadSampleData.
     */
    Map<String, List<carModel>> storeGoods = null;
    /**
     * Price labels in the same order as cartItems, so index i in one list belongs to index i in
     * the other.
     */
    List<TextView> priceViews;
    List<NumberB> numberViews;
    /**
     * Running order total; starts as totalPrice and is recomputed from every cart item whenever a
     * quantity box changes, then passed to SelectPay as "prices".
     */
    double totalAmount = 0;
    /**
     * All items of all stores flattened in map iteration order; this order defines the indexes
     * encoded in the quantity box ids.
     */
    ArrayList<carModel> cartItems;

    /**
     * Converts dp to pixels with the screen's display metrics and rounds to nearest by adding 0.5
     * before truncating; at density 1.5, 5 dp gives 7.5 + 0.5 = 8 px.
     */
    public int dpToPx(float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()) + 0.5);
    }

    /**
     * Binds the views of the confirmorder layout, so it must run after setContentView and before
     * buildItemViews, which adds rows to itemContainer.
     */
    public void initViews() {
        confirmLayout = (LinearLayout) findViewById(R.id.confirmLayout);
        recipientView = (TextView) findViewById(R.id.re_people);
        phoneView = (TextView) findViewById(R.id.orderc_phone);
        addressView = (TextView) findViewById(R.id.orderque);

        confirmButton = (Button) findViewById(R.id.confrimbus);
        totalPriceView = (TextView) findViewById(R.id.mprice);
        countView = (TextView) findViewById(R.id.pricetext);
        itemContainer = (LinearLayout) findViewById(R.id.Linearmi);
        couponSpinner = (Spinner) findViewById(R.id.spinid);
        confirmButton.setOnClickListener(this);
        // Opens the address picker with request code 20 and "types" 1 on touch-down;
        // onActivityResult reads the chosen address when the picker returns.
        confirmLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The grey highlight set here stays through the following ACTION_MOVE
                        // case, which only breaks; any other action, such as up or cancel,
                        // restores white.
                        confirmLayout.setBackgroundColor(getResources().getColor(R.color.gres));
                        Intent intent = new Intent(ConfirmOrderActivity.this, pickerActivity);
                        intent.putExtra("types", 1);
                        startActivityForResult(intent, 20);
                    case MotionEvent.ACTION_MOVE:
                        break;
                    default:
                        confirmLayout.setBackgroundColor(getResources().getColor(R.color.white));
                        break;
                }
                // Returning true on ACTION_DOWN is what keeps the later events of the gesture
                // coming to this listener, so the highlight can be reset.
                return true;
            }
        });
        confirmLayout.setOnClickListener(view -> {
            // Starts the picker only when pickerActivity has been set, with the same extra and
            // request code as the touch path.
            if (pickerActivity != null) {
                Intent intent2 = new Intent(ConfirmOrderActivity.this, pickerActivity);
                intent2.putExtra("types", 1);
                startActivityForResult(intent2, 20);
            }
            Toast.makeText(ConfirmOrderActivity.this, "sss", Toast.LENGTH_LONG).show();
        });
        couponSpinner.setOnItemSelectedListener(this);

    }

    /**
     * Sends userId as the only form parameter through RequestHelper.post; the response body
     * reaches the callback as a string.
     */
    public void postWithUserId( String userId, String url, StringCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        RequestHelper.post(params, callback,url);
    }

    /**
     * Builds three stores of three items each into storeGoods, with counts 1 to 3 and fixed
     * prices. It does not touch groupedItems, so the rows on screen come from the Intent data.
     */
    public void loadSampleData(){ storeGoods = new HashMap<String, List<carModel>>();
        for (int i = 0; i < 3; i++) {
            List<carModel> items = new ArrayList<carModel>();
            for (int j = 0; j < 3; j++) {
                carModel item = new carModel();
                item.GoodsInfo_id = i + "";
                item.StoreInfo_name = "小明店" + i;//店家
                item.GoodsInfo_name = "苹果";//商品名称
                item.desc = "清新水果系列图标,看图中各种小清新的水果品种图标";//商品描述
                item.count = j + 1;//购买数量
                item.imageUrl = "http://pic.sc.chinaz.com/files/pic/pic9/201805/zzpic11633.jpg";
                item.prime_price = 10.5;//原价
                item.price = 20;//现价
                items.add(item);
            }
            storeGoods.put(i + "", items);
        }
    }
    /**
     * GET counterpart of postWithUserId, with the same single userId parameter.
     */
    public void getWithUserId( String userId, String url,StringCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        RequestHelper.get(params, callback,url);
    }

    /**
     * Rebuilds the three lists, then appends views for each store to itemContainer: a separator, a
     * header with a shop icon and the store name, one row per item with a quantity row below it, a
     * delivery row and a remark field. The counter x runs across all stores, so price ids 20 + x
     * and quantity ids 100 + x are unique and x equals the item's index in cartItems. groupedItems
     * must be non-null here.
     */
    public void buildItemViews() {
        numberViews = new ArrayList<>();
        priceViews = new ArrayList<>();
        remarkFields = new ArrayList<>();
        Set<String> set = groupedItems.keySet();
        int size = set.size();
        Iterator<String> its = set.iterator();
        cartItems = new ArrayList<>();
        int x = 0;
        while (its.hasNext()) {
            String storeId = its.next();
            List<carModel> list = (List<carModel>) groupedItems.get(storeId);
            Log.e("initview", groupedItems.size() + "--" + list.size());
            // Stores with an empty list get no header and no remark field, so remarkFields may
            // hold fewer entries than groupedItems has keys.
            if (list.size() > 0) {
                // The first item supplies the store name. The variable is reassigned in the loop
                // below, so after the loop it holds the last item, whose StoreInfo_id becomes the
                // remark field id.
                carModel item = list.get(0);
                int len = list.size();
                View v = new View(this);
                v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) this.getResources().getDimension(R.dimen.confirmorderview1height)));
                v.setBackgroundColor(this.getResources().getColor(R.color.minsd));
                itemContainer.addView(v);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) this.getResources().getDimension(R.dimen.confirmorderTextView20height));
                LinearLayout linearLayout1 = new LinearLayout(this);
                linearLayout1.setLayoutParams(params);
                linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
                itemContainer.addView(linearLayout1);
                ImageView img = new ImageView(this);
                LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(dpToPx(30), LinearLayout.LayoutParams.MATCH_PARENT);
                img.setPadding(0, dpToPx(5), 0, dpToPx(5));
                img.setLayoutParams(params0);
                Glide.with(this).load(R.mipmap.shops).into(img);
                linearLayout1.addView(img);
                TextView textView2 = new TextView(this);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) this.getResources().getDimension(R.dimen.confirmorderTextView20height));
                params.leftMargin = (int) this.getResources().getDimension(R.dimen.confirmorderTextView20leftMargin);
                textView2.setLayoutParams(params);
                textView2.setText(item.StoreInfo_name);
                textView2.setTextColor(this.getResources().getColor(R.color.black));
                textView2.setTextSize(this.getResources().getInteger(R.integer.confirmorderTextView20TextSize));
                textView2.setPadding(0, dpToPx(2), 0, dpToPx(2));
                textView2.setGravity(Gravity.LEFT);
                linearLayout1.addView(textView2);

                View v1 = new View(this);
                v1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) this.getResources().getDimension(R.dimen.confirmorderview2height)));
                v1.setBackgroundColor(this.getResources().getColor(R.color.minsd));
                itemContainer.addView(v1);

                for (int it = 0; it < len; it++) {
                    item = list.get(it);
                    // Added before the matching price label and quantity box, so all three lists
                    // grow in step and share index x.
                    cartItems.add(item);
                    LinearLayout llfirst = new LinearLayout(this);
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            (int) this.getResources().getDimension(R.dimen.confirmorderLinearLayout10height));
                    params.topMargin = (int) this.getResources().getDimension(R.dimen.confirmorderLinearLayout10topMargin);
                    llfirst.setOrientation(LinearLayout.HORIZONTAL);
                    llfirst.setLayoutParams(params);
                    llfirst.setBackgroundColor(this.getResources().getColor(R.color.white));
                    itemContainer.addView(llfirst);

                    img = new ImageView(this);
                    params0 = new LinearLayout.LayoutParams(dpToPx(0), LinearLayout.LayoutParams.MATCH_PARENT);
                    params0.weight = this.getResources().getInteger(R.integer.confirmorderImageView10weight);
                    int Padding = (int) this.getResources().getDimension(R.dimen.confirmorderImageView10Padding);
                    img.setPadding(Padding, Padding, Padding, Padding);
                    img.setLayoutParams(params0);
                    img.setAdjustViewBounds(true);
                    img.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(this).load(item.imageUrl).into(img);
                    llfirst.addView(img);
                    LinearLayout linearLayout = new LinearLayout(this);
                    LinearLayout.LayoutParams paramsA1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    paramsA1.weight = this.getResources().getInteger(R.integer.confirmorderLinearLayout11weight);
                    linearLayout.setLayoutParams(paramsA1);
                    llfirst.addView(linearLayout);
                    //商品名称
                    TextView textView = new TextView(this);
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                    params.weight = this.getResources().getInteger(R.integer.confirmordertextView21weight);
                    params.topMargin = (int) this.getResources().getDimension(R.dimen.confirmordertextView21topMargin);
                    textView.setTextColor(this.getResources().getColor(R.color.black));
                    textView.setLayoutParams(params);
                    // The title line shows productName and the smaller second line shows
                    // GoodsInfo_name.
                    textView.setText(item.productName);
                    textView.setTextSize(this.getResources().getInteger(R.integer.confirmordertextView21TextSize));
                    linearLayout.addView(textView);
                    //商品描述
                    TextView descTextView = new TextView(this);
                    LinearLayout.LayoutParams  params2 = new LinearLayout.LayoutParams
                            (LinearLayout.LayoutParams.MATCH_PARENT, 0);
                    params2.weight = this.getResources().getInteger(R.integer.confirmordertextView22weight);
                    descTextView.setLayoutParams(params2);
                    descTextView.setText(item.GoodsInfo_name);
                    descTextView.setTextSize(this.getResources().getInteger(R.integer.confirmordertextView22TextSize));
                    descTextView.setLines(this.getResources().getInteger(R.integer.confirmordertextView22Lines));
                    linearLayout.addView(descTextView);
                    //商品价格
                    TextView textView3 = new TextView(this);
                    LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                    params3.weight = this.getResources().getInteger(R.integer.confirmordertextView23weight);
                    textView3.setLayoutParams(params3);
                    textView3.setTextSize(this.getResources().getInteger(R.integer.confirmordertextView23TextSize));
                    // Starts with the unit prime_price; the quantity listener later replaces it
                    // with quantity times prime_price.
                    textView3.setText("价格:" + item.prime_price);
                    // Id 20 + x ties this label to position x; the listener finds it through
                    // priceViews rather than by this id.
                    textView3.setId(20 + x);
                    priceViews.add(textView3);
                    linearLayout.addView(textView3);


                    LinearLayout linearLayout2 = new LinearLayout(this);
                    LinearLayout.LayoutParams paramsA2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                    linearLayout2.setOrientation(LinearLayout.VERTICAL);
                    paramsA2.weight = this.getResources().getInteger(R.integer.confirmorderLinearLayout12weight);
                    linearLayout2.setLayoutParams(paramsA2);
                    llfirst.addView(linearLayout2);
                    LinearLayout numberll = new LinearLayout(this);
                    LinearLayout.LayoutParams paramsAA2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            (int) this.getResources().getDimension(R.dimen.confirmorderLinearLayout13height));
                    numberll.setOrientation(LinearLayout.HORIZONTAL);
                    paramsAA2.topMargin = (int) this.getResources().getDimension(R.dimen.confirmorderLinearLayout13topMargin);
                    numberll.setLayoutParams(paramsAA2);
                    itemContainer.addView(numberll);
                    TextView textC = new TextView(this);
                    LinearLayout.LayoutParams cParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                    cParams.weight = this.getResources().getInteger(R.integer.confirmordertextView24weight);
                    cParams.leftMargin = (int) this.getResources().getDimension(R.dimen.confirmordertextView24leftMargin);
                    textC.setPadding(dpToPx(5), 0, 0, 0);
                    textC.setGravity(Gravity.LEFT);
                    textC.setLayoutParams(cParams);
                    textC.setTextColor(this.getResources().getColor(R.color.black));
                    textC.setTextSize(this.getResources().getInteger(R.integer.confirmordertextView24TextSize));
                    textC.setText("购买数量");
                    numberll.addView(textC);
                    NumberB numberBox = new NumberB(this);
                    LinearLayout.LayoutParams numParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    numParams.leftMargin = (int) this.getResources().getDimension(R.dimen.confirmorderNumberBleftMargin);
                    numParams.weight = this.getResources().getInteger(R.integer.confirmorderNumberBweight);
                    numParams.gravity = Gravity.RIGHT;

                    numberBox.setLayoutParams(numParams);
                    // The box id encodes the item's index in cartItems (offset 100)
                    numberBox.setId(100 + x);
                    numberBox.a(item.count);
                    numberBox.setPadding(0, 0, dpToPx(10), 0);
                    // Recovers the item index from the box id, updates that item's label, count
                    // and pricev, then sums every cart item again. Summing the whole list keeps
                    // the total right whatever changed. Example: items priced 10.5 and 20 with
                    // quantities 3 and 1 give label "价格:31.5" and total 10.5 × 3 + 20 × 1 = 51.5,
                    // with count 4.
                    numberBox.setOnclicksd((clicked, n) -> {
                        int id = n.getId() - 100;
                        Log.e("index--", id + "\\");
                        carModel mitem = cartItems.get(id);
                        TextView pr = priceViews.get(id);
                        pr.setText("价格:" + n.getNumber() * mitem.prime_price);
                        Log.e("couti", mitem.prime_price + "----" + n.getNumber() + "");
                        mitem.count = n.getNumber();
                        mitem.pricev = "" + n.getNumber() * mitem.prime_price;
                        int count = 0;
                        // From the first quantity change on, this sum replaces the total that came
                        // in the Intent.
                        totalAmount = 0;
                        int lens = cartItems.size();
                        for (int i1 = 0; i1 < lens; i1++) {
                            carModel item1 = cartItems.get(i1);
                            count = count + item1.count;
                            totalAmount = totalAmount + item1.prime_price * item1.count;
                            item1.pricev = item1.prime_price * item1.count + "";
                            Log.e("prices", item1.pricev);
                        }
                        totalPriceView.setText("合计:" + totalAmount);
                        countView.setText("数量：" + count);
                    });
                    numberViews.add(numberBox);
                    numberll.addView(numberBox);

                    View view2 = new View(this);
                    view2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            (int) this.getResources().getDimension(R.dimen.confirmorderviewheight)));
                    view2.setBackgroundColor(this.getResources().getColor(R.color.minsd));
                    itemContainer.addView(view2);
                    // Advanced once per item, never per store, which keeps ids and list indexes
                    // continuous across stores.
                    x++;

                }

                // Per-store delivery row, showing a fixed label and a fixed delivery text.
                LinearLayout linearLayout2 = new LinearLayout(this);
                LinearLayout.LayoutParams paramsA2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) this.getResources().getDimension(R.dimen.confirmorderLinearLayout14height));
                linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
                paramsA2.topMargin = (int) this.getResources().getDimension(R.dimen.confirmorderLinearLayout14topMargin);
                linearLayout2.setLayoutParams(paramsA2);
                itemContainer.addView(linearLayout2);
                TextView textView4 = new TextView(this);
                LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                params4.weight = this.getResources().getInteger(R.integer.confirmordertextView25weight);
                params4.topMargin = (int) this.getResources().getDimension(R.dimen.confirmordertextView25topMargin);
                params4.leftMargin = (int) this.getResources().getDimension(R.dimen.confirmordertextView25leftMargin);
                params4.gravity = Gravity.CENTER_HORIZONTAL;
                textView4.setLayoutParams(params4);
                textView4.setTextColor(this.getResources().getColor(R.color.black));
                textView4.setTextSize(this.getResources().getInteger(R.integer.confirmordertextView25TextSize));
                textView4.setPadding(dpToPx(5), 0, 0, 0);
                textView4.setText("配送方式");
                textView4.setTextColor(this.getResources().getColor(R.color.black));
                linearLayout2.addView(textView4);
                //配送方式
                TextView ischeckTextView = new TextView(this);
                LinearLayout.LayoutParams tparams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                tparams.leftMargin = (int) this.getResources().getDimension(R.dimen.confirmordertextView26leftMargin);
                tparams.weight = this.getResources().getInteger(R.integer.confirmordertextView26weight);
                ischeckTextView.setLayoutParams(tparams);
                ischeckTextView.setText("包邮");
                ischeckTextView.setGravity(Gravity.RIGHT);
                ischeckTextView.setPadding(0, 0, dpToPx(10), 0);
                ischeckTextView.setTextSize(this.getResources().getInteger(R.integer.confirmordertextView26TextSize));
                linearLayout2.addView(ischeckTextView);

                LinearLayout remarkLayout = new LinearLayout(this);
                LinearLayout.LayoutParams reeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                remarkLayout.setLayoutParams(reeParams);
                remarkLayout.setOrientation(LinearLayout.VERTICAL);
                remarkLayout.setBackgroundColor(this.getResources().getColor(R.color.gray));
                itemContainer.addView(remarkLayout);
                // Remark field for the whole store; onClick copies its text into every cart item
                // whose StoreInfo_id matches.
                EditText remarkFiled = new EditText(this);
                LinearLayout.LayoutParams remParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) this.getResources().getDimension(R.dimen.confirmorderLinearLayout3weight));
                int margin = (int) this.getResources().getDimension(R.dimen.confirmorderEditTextmargin);
                remParams.setMargins(margin, margin, margin, margin);
                remarkFiled.setBackgroundColor(this.getResources().getColor(R.color.white));
                remarkFiled.setLayoutParams(remParams);
                remarkFiled.setTextSize(13);
                // The field id encodes the store id (offset 500)
                remarkFiled.setId(Integer.valueOf(item.StoreInfo_id) + 500);
                remarkFiled.setHint("给商家留言");
                remarkFiled.setGravity(Gravity.LEFT);
                remarkLayout.addView(remarkFiled);
                // Kept in store order; onClick decodes each field's store id from its view id, not
                // from its position.
                remarkFields.add(remarkFiled);
            }

        }
    }

    /**
     * Created in buildItemViews and read in onClick; it is null until buildItemViews has run.
     */
    private List<EditText> remarkFields;

    /**
     * Handles result code 2 from any request; the address id defaults to 0 when the extra is
     * missing, which keeps onClick blocked.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.e("sss", "---111---");
        if (resultCode == 2) {
            Log.e("requestCode", "---111---");
            addressId = intent.getIntExtra("addressId", 0);
            String StreetName = intent.getStringExtra("StreetName");
            String tel = intent.getStringExtra("tel");
            String Recipients = intent.getStringExtra("Recipients");
            recipientView.setText("收货人: " + Recipients);
            phoneView.setText(tel);
            addressView.setText("收货地址: " + StreetName);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is handled here; the address row's taps go to its own touch
        // listener.
        if (v.getId() == R.id.confrimbus) {
            int size = remarkFields.size();
            int lens = cartItems.size();
            // One pass per remark field. Each store gets a freshly generated order id, which goes
            // only to that store's items that have no order id yet, so items of one store share an
            // id and existing ids are kept. The remark text overwrites meg on every matching item.
            for (int i = 0; i < size; i++) {
                EditText editText = remarkFields.get(i);
                String text = editText.getText().toString();
                // Reverses the 500 offset from buildItemViews; field id 507 gives store 7, which
                // matches items whose StoreInfo_id parses to 7.
                int storeId = editText.getId() - 500;
                String orerId = AlipayOrderUtil.generateOrderId();
                for (int it = 0; it < lens; it++) {
                    int itId = Integer.valueOf(cartItems.get(it).StoreInfo_id);
                    if (storeId == itId) {
                        cartItems.get(it).meg = text;
                        if(cartItems.get(it).orderId == null || cartItems.get(it).orderId.equals("")){
                            cartItems.get(it).orderId =  orerId;
                        }
                    }
                }
            }
            // Summary item with fixed price, name and description; only its count comes from the
            // Intent's "counts" value.
            orderItem = new carModel();
            orderItem.prime_price = 0.01;
            orderItem.count = itemCount;
            orderItem.desc = "很好的苹果";
            orderItem.GoodsInfo_name = "苹果";
            String ms = totalPriceView.getText().toString();
            Intent intent = new Intent(ConfirmOrderActivity.this, SelectPay.class);
            intent.putExtra("cra", orderItem);
            // cartItems is an ArrayList, so it goes into the Intent as a Serializable extra along
            // with the per-item order ids and remarks set above.
            intent.putExtra("lists", cartItems);
            Log.e("ell", totalAmount + "");
            // Either the Intent total or the latest sum from the quantity listener, whichever was
            // set last.
            intent.putExtra("prices", totalAmount);
            intent.putExtra("type", payType);
            intent.putExtra("userId", userId);
            // Stays 0 when the coupon list never loaded or nothing was selected.
            intent.putExtra("couponMainId",selectedCouponId);
            intent.putExtra("AddressId",addressId);
            // An address id of 0 means neither the address request nor the picker supplied one, so
            // only a toast is shown.
            if(addressId != 0){
                startActivity(intent);
            }else{
                Toast.makeText(ConfirmOrderActivity.this,"请去设置收货地址!",Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.confirmLayout) {
        }
    }

    private AddressCallback addressCallback;
    private Spinner couponSpinner;
    private List<MnCouponPerson> coupons;
    private CouponCallback couponCallback;
    /**
     * Coupon id from the entry at the spinner's selected position; 0 until onItemSelected runs
     * with coupons loaded.
     */
    private int selectedCouponId;
    /**
     * Order matters: setContentView before initViews so the views exist, initViews before
     * buildItemViews so itemContainer is bound, and both callbacks created before the requests
     * that use them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirmorder);
        addressCallback = new AddressCallback();
        couponCallback = new CouponCallback();
        Intent intent = this.getIntent();
        groupedItems = (HashMap) intent.getSerializableExtra("listint");
        totalPrice = intent.getFloatExtra("mtotalPrice", 0);
        itemCount = intent.getIntExtra("counts", 0);
        userId = intent.getStringExtra("user_id");
        // A missing "type" extra gives 1 here, not the field's initial 0.
        payType = intent.getIntExtra("type", 1);
        initViews();
        loadSampleData();
        buildItemViews();
        // Both requests return asynchronously, so the address and coupon data appear after
        // onCreate ends; until then addressId may still be 0.
        getWithUserId(userId,FinalValueTool.IP_PORT + "/user/address",addressCallback);
        postWithUserId(userId,  FinalValueTool.IP_PORT + "/app/selectcoupon", couponCallback);
        Log.e("eeeee", totalPrice + "---");
        totalPriceView.setText("合计:" + totalPrice);
        countView.setText("数量：" + itemCount);
        // Seeds the total so confirming without touching a quantity box still sends the Intent's
        // total.
        totalAmount = totalPrice;
        Log.e("mprice", totalPrice + "--" + itemCount);
    }

    /**
     * Empties the lists and the received map and drops priceViews; numberViews and cartItems are
     * emptied but keep their references.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (priceViews != null) {
            priceViews.clear();
        }
        priceViews = null;
        if (numberViews != null) {
            numberViews.clear();
        }
        if (cartItems != null) {
            cartItems.clear();
        }
        if (groupedItems != null) {
            groupedItems.clear();
            groupedItems = null;
        }
        System.gc();
    }

    /**
     * Position indexes coupons directly, because the spinner adapter is built from coupon names in
     * the same order as that list.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if(coupons != null){
            selectedCouponId = coupons.get(position).getCouponPersonId();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
     /**
      * Handles the coupon-list response and fills couponSpinner.
      */
     class CouponCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.w("onError",e);
        }

        @Override
        public void onResponse(String response, int id) {
           handleCouponResponse(response, id);

        }
        /**
         * The body is JSON whose "token" string is passed to RequestHelper.decrypt with aesKey and
         * parsed again. A false "success" flag stops here; otherwise "data" becomes the coupon
         * list and the spinner entries. The outer parse sits outside the try, so a malformed body
         * is not handled by the fallback below.
         */
        public void handleCouponResponse( String response, int id){

            JsonElement jsonElement = new JsonParser().parse(response);
            JsonObject asJsonObject = jsonElement.getAsJsonObject();
            JsonElement token = asJsonObject.get("token");
            String str = token.getAsString();
            try {
                String res = RequestHelper.decrypt(str, RequestHelper.aesKey);
                JsonObject json = new JsonParser().parse(res).getAsJsonObject();
                boolean success = json.get("success").getAsBoolean();
                if (!success) {
                    return;
                }
                JsonArray arr = json.get("data").getAsJsonArray();
                Gson gson = new Gson();
                Type types = new TypeToken<List<MnCouponPerson>>() {
                }.getType();
                List<MnCouponPerson> user = gson.fromJson(arr, types);
                coupons = user;
                int size = user.size();
                // Names are written in list order so spinner position i is coupons.get(i).
                String[] data = new String[size];
                for (int i = 0; i < size; i++) {
                    data[i] = user.get(i).getCouponName();
                }
                // 建立Adapter并且绑定数据源
                ArrayAdapter adapter = new ArrayAdapter(ConfirmOrderActivity.this, android.R.layout.simple_spinner_item, data);
                couponSpinner.setAdapter(adapter);

            } catch (Exception ex) {
                Log.e("eee", ex.getMessage(), ex);
                try {
                    JSONObject json = JSON.parseObject(str);
                    boolean success = json.getBoolean("success");
                    if (!success) {
                        Toast.makeText(ConfirmOrderActivity.this, "请你重新登录！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception ee) {
                    Toast.makeText(ConfirmOrderActivity.this, "系统繁忙! 请等一下再试", Toast.LENGTH_SHORT).show();
                    Log.e("eee", ex.getMessage(), ex);
                }
            }
        }
    }

    /**
     * Handles the default-address response and fills the recipient, phone and address views.
     */
    class AddressCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.w("onError", e);
        }

        @Override
        public void onResponse(String response, int id) {
            handleAddressResponse(response, id);
        }

        /**
         * Uses the same envelope as the coupon handler, but "data" is a single object mapped to
         * Address. Its id enables the confirm button's path to SelectPay, and the address line
         * joins region and street with no separator.
         */
        public void handleAddressResponse(String response, int id) {
            JsonElement jsonElement = new JsonParser().parse(response);
            JsonObject asJsonObject = jsonElement.getAsJsonObject();
            JsonElement token = asJsonObject.get("token");
            String str = token.getAsString();
            try {
                Log.e("onResponse", str);

                String res = RequestHelper.decrypt(str, RequestHelper.aesKey);

                Gson gson = new Gson();
                JsonObject json = new JsonParser().parse(res).getAsJsonObject();
                boolean success = json.get("success").getAsBoolean();
                if (!success) {
                    return;
                }
                Type types = new TypeToken<Address>() {
                }.getType();
                Log.e("res", res);
                JsonObject fe = json.get("data").getAsJsonObject();
                Address user = gson.fromJson(fe, types);
                address = user;
                // If this response arrives after the picker has returned, it replaces the picked
                // address id and text.
                addressId = user.getAddressId();
                recipientView.setText("收货人: " + user.getRecipients());
                phoneView.setText(user.getTel());
                addressView.setText("收货地址: " + user.getReciveRegion() + user.getStreetName());
                Log.e("onResponse", res);

            } catch (Exception ex) {
                // Same fallback as the coupon handler: a false "success" in the plain token asks
                // for a new login, and a parse failure shows a busy message.
                try {
                    JSONObject json = JSON.parseObject(str);
                    boolean success = json.getBoolean("success");
                    if (!success) {
                        Toast.makeText(ConfirmOrderActivity.this, "请你重新登录！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception ee) {
                    Toast.makeText(ConfirmOrderActivity.this, "系统繁忙! 请等一下再试", Toast.LENGTH_SHORT).show();
                    Log.e("eee", ex.getMessage(), ex);
                }
            }
        }
    }

}
