/*
 * Loads one product for editing, lets the user change it, and posts the changes back to the
 * server. onCreate reads productId and shopid from the intent, builds the lists and views, then
 * posts an encrypted request to productToEdit. LoadCallback decrypts the reply, fills the product
 * model and the URI and spec-row lists, and calls showImages to build the thumbnails and prefilled
 * spec rows before setting the form fields and spinners. The spinner listeners write the region
 * and category into product whenever the selection changes. The submit button copies the form into
 * product and posts it to productEdit, and SubmitCallback closes the screen on success. Both
 * requests go through submitRequest and share the loadingDialog field that the callbacks close.
 */
package melteZo;

import com.caltalin.app.tools.FinalValueTool;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import app.upload.ProductImageDialog;
import app.upload.ImageUploadDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bririvex.app.popupmenuviews.R;
import com.tools.AES;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ellatra.MainEllatra;

import model.TokenBean;
import model.updatemodel;

import okhttp3.Call;

import request2.RequestHelper;

import typeproduct.typeProductActivity;

/**
 * Handles clicks for the add-row and both image buttons, and item selection for the category
 * spinner only; the region spinner uses its own anonymous listener.
 */
public class mercharInputUpdateAction extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    //获取展示图片的容器
    public static LinearLayout imagesLayout, descImagesLayout;
    //获取展示图片的按钮
    public static Button addImageButton, addDescImageButton;

    // 用于存放多个产品单位和数量的输入框
    List<EditText> rowInputs = null;
    // 获取输入框
    private EditText
            productNameInput, introductionInput, normalPriceInput, promotionPriceInput,
                       amountInput, measureInput, numberInput;
    /**
     * Holds the spec rows; new rows are always inserted before its current last child, so that
     * child stays at the end.
     */
    private LinearLayout productRowsLayout;

    // 获取所有图片的URI的集合
    List<Uri> imageUris = null, descImageUris = null;
    /**
     * rowNames and rowCounts are parallel: index i of each forms one spec row parsed from pmodel.
     * categoryNames copies MainEllatra.merchants in order, so a spinner position is also a
     * merchants index.
     */
    List<String> rowNames, rowCounts, categoryNames;
    /**
     * Taken from typeProductActivity.provinces; the region spinner's adapter uses the same array,
     * so a selected position indexes it directly.
     */
    String[] regionNames;

    private Button addAllButton;
    private Spinner categorySpinner, regionSpinner;

    /**
     * One field reused by every request: each submitRequest call replaces it, and the callbacks
     * close whichever dialog is current.
     */
    LoadingDialog loadingDialog = null;

    int maxCount = 200;
    /**
     * Hold the raw comma-joined address strings exactly as the load response returned them.
     */
    String descImageString = null, imageString = null;

    /**
     * The model sent on submit; it is filled by the load response, by the spinner listeners and by
     * the submit handler, in that order.
     */
    updatemodel product;

    LoadCallback loadCallback;

    SubmitCallback submitCallback;

    /**
     * Comes from the intent and falls back to 0 when the extra is absent.
     */
    private int productId;

    /**
     * Parsed from the intent and copied into product.shopId on load; the submit handler later
     * overwrites it with MainEllatra.shopId.
     */
    int shopId;

    // 需要根据分辨率动态改变图片的大小，代码中的方法dpToPx用于实现该功能
    // 参数为需要放大的图片的大小既原图预览时候的大小
    public int dpToPx(float dp) {
        // applyDimension gives a float pixel size, and adding 0.5 before the int cast rounds
        // non-negative values to the nearest pixel. For example, 1dp at density 2.625 gives 2.625
        // + 0.5 = 3.125, which becomes 3.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics()) + 0.5);
    }



    // 初始化相关视图
    public void initViews() {
        Button addRowButton = (Button) findViewById(R.id.addLinear);
        productRowsLayout = (LinearLayout) findViewById(R.id.linear_product);
        categorySpinner = (Spinner) findViewById(R.id.p_d_spinner);
        regionSpinner = (Spinner) findViewById(R.id.areaspinner);
        productNameInput = (EditText) findViewById(R.id.product_name);
        introductionInput = (EditText) findViewById(R.id.introduction);
        measureInput = (EditText) findViewById(R.id.merys);
        numberInput = (EditText) findViewById(R.id.number_u);
        normalPriceInput = (EditText) findViewById(R.id.nor_price);
        promotionPriceInput = (EditText) findViewById(R.id.pro_price);
        addDescImageButton = (Button) findViewById(R.id.add_i_productImg);
        amountInput = (EditText) findViewById(R.id.cuinub);
        addAllButton = (Button) findViewById(R.id.addalls);

        descImagesLayout = (LinearLayout) findViewById(R.id.Linear2);
        addImageButton = (Button) findViewById(R.id.addproductImg);
        imagesLayout = (LinearLayout) findViewById(R.id.Linear3);

        // Stores EditTexts in pairs, measure at even indexes and number at odd ones; showImages,
        // onClick and the submit handler all depend on that order.
        rowInputs = new ArrayList<EditText>();

        addRowButton.setOnClickListener(this);
        addImageButton.setOnClickListener(this);
        addDescImageButton.setOnClickListener(this);


        // Must exist before onCreate posts the load request. submitCallback is created later, but
        // the click handler reads it only when clicked.
        loadCallback = new LoadCallback();

        regionNames = typeProductActivity.provinces;
        ArrayAdapter<String> regionAdapter;

        regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Writes the region name straight into product, so the model follows every
                // selection, including the one set programmatically after loading.
                product.productRegion = regionNames[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        regionAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, regionNames);
        regionSpinner.setAdapter(regionAdapter);

        // 创建ArrayAdapter存放所有需要的主要信息(商家)
        categoryNames = new ArrayList<String>();
        // Copies the names in merchants order so onItemSelected can map a position back to a
        // merchant id.
        int length = MainEllatra.merchants.size();
        for (int i = 0; i < length; i++) {
            categoryNames.add(MainEllatra.merchants.get(i).name);
        }
        ArrayAdapter<String> stringListArrayAdapter =
                new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categoryNames);
        categorySpinner.setAdapter(stringListArrayAdapter);
        categorySpinner.setOnItemSelectedListener(this);

        addAllButton.setOnClickListener((v) -> {
            product.productName = productNameInput.getText().toString();
            product.productDesc = introductionInput.getText().toString();
            product.normalPrice = normalPriceInput.getText().toString();
            product.promotionPrice = promotionPriceInput.getText().toString();
            try {
                // Amount is the only field validated: an empty or non-numeric entry shows a prompt
                // and returns before anything is sent. Surrounding spaces are trimmed, so " 12 "
                // becomes 12.
                product.produuctAmount = Integer.valueOf(amountInput.getText().toString().trim());
            } catch (NumberFormatException e) {
                Toast.makeText(this, "请填好信息，", Toast.LENGTH_SHORT).show();
                return;
            }
            List<String> pomList = new ArrayList<>();
            int rowCount = rowInputs.size();
            // Reads the inputs two at a time. Rows "Red"/"3" and "Blue"/"5" become ["Red-3",
            // "Blue-5"], and List.toString stores "[Red-3, Blue-5]" in product.pom.
            for (int i = 0; i < rowCount; i += 2) {
                EditText measureExtra = rowInputs.get(i);
                EditText numberExtra = rowInputs.get(i + 1);
                pomList.add(measureExtra.getText().toString() + "-" + numberExtra.getText().toString());
            }
            product.pom = pomList.toString();
            // Replaces the shopId set during loading with the value parsed from
            // MainEllatra.shopId.
            product.shopId = Integer.valueOf(MainEllatra.shopId);
            submitRequest(product, FinalValueTool.IP_PORT + "/productCat/productEdit", submitCallback);
        });
    }

    /**
     * Shows a new loading dialog and serializes o with Gson. It encrypts that JSON with
     * RequestHelper.aesKey into the TokenBean's txt, then encrypts the TokenBean's JSON again and
     * posts it as the form parameter "token". The reply goes to callback, which must close the
     * dialog.
     */
    public void submitRequest(Object o, String url, StringCallback callback){
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setLoadingText("").show();
        TokenBean tokenBean = new TokenBean();
        tokenBean.setToken_id(RequestHelper.tokenId);
        Gson gson = new Gson();

        Log.e("initsup", gson.toJson(o));
        tokenBean.setTxt(RequestHelper.encrypt(gson.toJson(o), RequestHelper.aesKey));
        final String s = RequestHelper.encrypt(gson.toJson(tokenBean), "");
        OkHttpUtils.post()
                .url(url)
                .addParams("token", s)
                .build()
                .execute(callback);
    }



    // 此方法用于初始化所有存放非视图部分的集合
    public void initLists() {
        imageUris = new ArrayList<>();
        descImageUris = new ArrayList<>();
        rowNames = new ArrayList<>();
        rowCounts = new ArrayList<>();
    }

    /**
     * Adds one 100dp thumbnail per URI in each list, loaded through Glide, then one prefilled spec
     * row per rowNames entry. Nothing is cleared first, so calling it twice duplicates every view
     * and input pair.
     */
    public void showImages() {
        // 显示主图片
        int length = imageUris.size();
        for(int i = 0; i < length; i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    dpToPx(100), dpToPx(100));
            imageView.setPadding(dpToPx(0), dpToPx(1), dpToPx(0), dpToPx(1));
            imageView.setBackgroundResource(R.drawable.links);
            imageView.setLayoutParams(layoutParams);
            imagesLayout.addView(imageView);
            Glide.with(this).load(imageUris.get(i)).into(imageView);
        }
        // 显示描述图片
        length = descImageUris.size();
        for(int i = 0; i < length; i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    dpToPx(100), dpToPx(100));
            imageView.setPadding(dpToPx(0), dpToPx(1), dpToPx(0), dpToPx(1));
            imageView.setBackgroundResource(R.drawable.links);
            imageView.setLayoutParams(layoutParams);
            descImagesLayout.addView(imageView);
            Glide.with(this).load(descImageUris.get(i)).into(imageView);
        }
        // 显示规格
        length = rowNames.size();
        for(int i = 0; i < length; i++) {
            View inflate = LayoutInflater.from(this).inflate(R.layout.linear_product_row, null);
            // These locals shadow the form fields of the same name and find the row's own views,
            // which reuse the ids merys and number_u.
            EditText measureInput = (EditText) inflate.findViewById(R.id.merys);
            EditText numberInput = (EditText) inflate.findViewById(R.id.number_u);
            measureInput.setText(rowNames.get(i));
            numberInput.setText(rowCounts.get(i));
            // Added in the same measure-then-number order as onClick, so the submit handler pairs
            // loaded rows and new rows alike.
            rowInputs.add(measureInput);
            rowInputs.add(numberInput);
            // With three children present, the row goes in at index 2 and the former last child
            // moves to index 3.
            productRowsLayout.addView(inflate, productRowsLayout.getChildCount() - 1);
        }
    }

    // 这里处理了三个按钮的点击事件：添加产品规格、添加产品图片和添加描述图片。
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.addLinear) {
            // Adds an empty spec row whose two inputs join rowInputs as a new pair.
            View inflate = LayoutInflater.from(this).inflate(R.layout.linear_product_row, null);
            EditText measureInput = (EditText) inflate.findViewById(R.id.merys);
            EditText numberInput = (EditText) inflate.findViewById(R.id.number_u);
            rowInputs.add(measureInput);
            rowInputs.add(numberInput);
            productRowsLayout.addView(inflate, productRowsLayout.getChildCount() - 1);
        } else if (v.getId() == R.id.addproductImg) {
            new ImageUploadDialog().show(getSupportFragmentManager(), "");
        } else if (v.getId() == R.id.add_i_productImg) {
            new ProductImageDialog().show(getSupportFragmentManager(), "");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.productdialogup);
        productId = getIntent().getIntExtra("productId", 0);
        // Integer.valueOf throws NumberFormatException when the extra is missing or not numeric,
        // which stops onCreate here.
        shopId = Integer.valueOf(getIntent().getStringExtra("shopid"));
        // Must run before the load request, because LoadCallback appends into these lists.
        initLists();
        initViews();

        submitCallback = new SubmitCallback();

        // Created after initViews has attached the listeners; they write into it only once events
        // arrive.
        product = new updatemodel();

        // The load request body is just {"productId": id}, sent through the same double encryption
        // as the edit.
        Map<String, Object> map = new HashMap<>();
        map.put("productId", productId);

        submitRequest(map, FinalValueTool.IP_PORT + "/productCat/productToEdit", loadCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static fields outlive the activity, so clearing them drops their references to this
        // screen's views once it is destroyed.
        descImagesLayout = null;
        imagesLayout = null;
        if (imageUris != null) {
            imageUris.clear();
        }
        imageUris = null;
        if (descImageUris != null) {
            descImageUris.clear();
        }
        descImageUris = null;
        if (rowNames != null) {
            rowNames.clear();
        }
        rowNames = null;
        if (rowCounts != null) {
            rowCounts.clear();
        }
        rowCounts = null;
        if (categoryNames != null) {
            categoryNames.clear();
        }
        categoryNames = null;
        addImageButton = null;
        addDescImageButton = null;
        if (rowInputs != null) {
            rowInputs.clear();
        }
        rowInputs = null;
    }


    // 类型spinner控件的item被点击的时候触发的事件
    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
        Log.e("onItemSelected", MainEllatra.merchants.get(position).id + "----");
        // Uses the position as a merchants index, which is valid because categoryNames was built
        // in the same order.
        product.productCateGory = MainEllatra.merchants.get(position).id;
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    class SubmitCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int i) {
            // A network error only closes the dialog; the user gets no message.
            loadingDialog.close();
        }

        @Override
        public void onResponse(String o, int i) {
            handleSubmitResponse(o, i);
        }

        public void handleSubmitResponse(String s, int i) {
            // The outer parse sits outside the try, so only failures after the token is read reach
            // the fallback below.
            JsonObject obj = new JsonParser().parse(s).getAsJsonObject();
            String token = obj.get("token").getAsString();
            try {
                loadingDialog.close();
                // The reply is decrypted with AES.defaultToke. On success the screen closes;
                // otherwise the server's errorMsg is shown.
                String decrypted = RequestHelper.decrypt(token, AES.defaultToke);
                Log.e("onResponse", decrypted);
                JsonObject jsonObject = new JsonParser().parse(decrypted).getAsJsonObject();
                boolean success = jsonObject.get("success").getAsBoolean();
                if (success) {
                    finish();
                } else {
                    String errorMsg = jsonObject.get("errorMsg").getAsString();
                    Toast.makeText(mercharInputUpdateAction.this, errorMsg, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                try {
                    // If decryption or parsing fails, the token itself is read as plain JSON.
                    // success false asks the user to log in again, a second failure shows a busy
                    // message, and success true shows nothing.
                    JSONObject jsonObject = JSON.parseObject(token);
                    boolean success = jsonObject.getBoolean("success");
                    if (!success) {
                        Toast.makeText(mercharInputUpdateAction.this, "请你重新登录！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception ex) {
                    Toast.makeText(mercharInputUpdateAction.this, "系统繁忙! 请等一下再试", Toast.LENGTH_SHORT).show();
                    Log.e("eee", ex.getMessage(), ex);
                }

            }
        }
    }

    class LoadCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int i) {
            loadingDialog.close();
        }

        @Override
        public void onResponse(String o, int i) {
            handleLoadResponse(o, i);
        }

        public void handleLoadResponse(String s, int i) {
            // Every step runs inside this try, so any missing field or parse error is logged and
            // the dialog closed, leaving whatever was filled in so far.
            try {
                JsonObject obj = new JsonParser().parse(s).getAsJsonObject();
                String token = obj.get("token").getAsString();
                s = RequestHelper.decrypt(token, AES.defaultToke);
                Log.e("onResponse", s);
                JsonObject jsonObject = new JsonParser().parse(s).getAsJsonObject();
                boolean success = jsonObject.get("success").getAsBoolean();
                if (success) {
                    JsonObject data = jsonObject.get("data").getAsJsonObject();

                    String productInfoDesc = data.get("productInfoDesc").getAsString();
                    // Splitting on commas turns "a.jpg,b.jpg" into two URIs; an empty string still
                    // yields one element and so one empty URI.
                    String[] descs = productInfoDesc.split(",");
                    descImageString = productInfoDesc;
                    for (String desc :
                            descs) {
                        descImageUris.add(Uri.parse(desc));
                    }
                    String imgs = data.get("imgAddr").getAsString();
                    imageString = imgs;
                    String[] img = imgs.split(",");
                    for (String addr :
                            img) {
                        imageUris.add(Uri.parse(addr));
                    }

                    product.productCateGory = data.get("productCateGory").getAsInt();
                    product.productId = productId;
                    product.productName = data.get("productName").getAsString();
                    product.productDesc = data.get("productDesc").getAsString();

                    String pmodel = data.get("pmodel").getAsString();
                    // Expects "name-count" pairs separated by commas. "Red-3,Blue-5" gives
                    // rowNames [Red, Blue] and rowCounts [3, 5]. An element without "-" throws at
                    // colorsModel[1], and the catch below handles it after the earlier rows were
                    // added.
                    if (pmodel != null && !pmodel.equals("")) {
                        String[] colors = pmodel.split(",");
                        Log.e("eeee", "----" + colors.length);
                        for (String color : colors) {
                            String[] colorsModel = color.split("-");
                            rowNames.add(colorsModel[0].replace("", ""));
                            rowCounts.add(colorsModel[1]);
                        }
                    }

                    // Builds the rows and thumbnails before the price, region and amount fields
                    // are read, so a later failure leaves them shown while the inputs stay empty.
                    showImages();
                    loadingDialog.close();

                    product.normalPrice = data.get("normalPrice").getAsString();
                    product.promotionPrice = data.get("promotionPrice").getAsString();
                    product.productRegion = data.get("productRegion").getAsString();
                    product.produuctAmount = data.get("produuctAmount").getAsInt();
                    // Uses the intent's shop id rather than a value from the response.
                    product.shopId = shopId;

                    productNameInput.setText(product.productName);
                    introductionInput.setText(product.productDesc);
                    normalPriceInput.setText(product.normalPrice);
                    promotionPriceInput.setText(product.promotionPrice);
                    amountInput.setText("" + product.produuctAmount);
                    int length = regionNames.length;
                    // Selects the region by exact string match; if none matches, the spinner keeps
                    // its default and product still holds the server's region until the listener
                    // fires.
                    for (int j = 0;j< length; j++) {
                        if (regionNames[j].equals(product.productRegion)) {
                            regionSpinner.setSelection(j, true);
                            break;
                        }
                    }
                    length = MainEllatra.merchants.size();
                    // Selects the category whose merchant id equals the loaded productCateGory;
                    // with no match the spinner stays where it was.
                    for (int j = 0;j< length; j++) {
                        if (MainEllatra.merchants.get(j).id == product.productCateGory) {
                            categorySpinner.setSelection(j, true);
                            break;
                        }
                        Log.e("0000", "|||");
                    }
                } else {
                    loadingDialog.close();
                    String errorMsg = jsonObject.get("errorMsg").getAsString();
                    Toast.makeText(mercharInputUpdateAction.this, errorMsg, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Log.e("Exception", e.getMessage(), e);
                loadingDialog.close();
            }
        }
    }
}
