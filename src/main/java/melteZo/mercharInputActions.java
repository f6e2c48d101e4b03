/*
 * Collects a new product's details in a form and sends them to the server to be added. onCreate
 * prepares the response callback and an empty updatemodel, then initViews binds the widgets. The
 * spinner listeners and the submit handler all write into that one shared model. Submitting reads
 * the text fields, joins the measure-number pairs into pom and passes the model to uploadProduct,
 * which encrypts it twice and posts it. ProductResponseCallback decrypts the reply, builds a
 * CatBean, adds it to typeProductActivity's adapter and closes the screen; submission only goes
 * ahead when both static image flags are true.
 */
package melteZo;

import com.caltalin.app.tools.FinalValueTool;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import app.upload.ImageUploadDialog;
import app.upload.ProductImageDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bririvex.app.popupmenuviews.R;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import ellatra.MainEllatra;

import model.CatBean;
import model.TokenBean;
import model.updatemodel;

import okhttp3.Call;

import request2.RequestHelper;

import typeproduct.typeProductActivity;

public class mercharInputActions extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    updatemodel productModel;
    /**
     * Holds the EditTexts of added rows in pairs, measure then number, in the order the rows were
     * added; the submit loop relies on this pairing.
     */
    List<EditText> extraInputs = null;
    List<Uri> selectedImageUris = null, pendingImageUris = null;
    private LinearLayout productContainer;
    private Spinner categorySpinner, regionSpinner;
    private EditText productNameInput, introductionInput, measureInput, numberInput, normalPriceInput,
            promotionPriceInput,stockInput;
    private Button submitButton;
    /**
     * Static, so these outlive any one instance; onDestroy sets both buttons to null so the fields
     * stop holding views of a finished screen.
     */
    public static Button addProductImgButton, addItemImgButton;
    /**
     * Submission requires both to be true, and onCreate sets both to false for each new screen.
     */
    public  static  boolean hasCoverImage,hasDetailImage;//封面和详细描述图

    /**
     * Taken from typeProductActivity.provinces; a region spinner position indexes straight into
     * this array.
     */
    String[] productRegions;
    /**
     * Built in the same order as MainEllatra.merchants, so a category spinner position also
     * indexes that list.
     */
    List<String> categoryNames;

    LoadingDialog loadingDialog = null;

    /**
     * Created in onCreate before initViews and reused by every upload.
     */
    ProductResponseCallback responseCallback;
    class ProductResponseCallback extends StringCallback {
        /**
         * On a request failure the loading dialog is closed and the screen finishes without adding
         * anything.
         */
        @Override public void onError(Call call, Exception e, int id) {
            loadingDialog.close();
            Toast.makeText(mercharInputActions.this, "", Toast.LENGTH_LONG).show();

            finish();

        }

        @Override public void onResponse(String response, int id) {
            parseResponse(response,id);
        }
        public void parseResponse(String response, int id) {

            // Parsed before the try, so a reply without a readable token field is not handled by
            // the fallback below.
            JsonObject root = new JsonParser().parse(response).getAsJsonObject();

            String token = root.get("token").getAsString();
            try {
                // Closed first so the dialog goes away whichever branch follows.
                loadingDialog.close();

                // The reply is decrypted with the same key that uploadProduct uses for the product
                // data.
                String decrypted = RequestHelper.decrypt(token,RequestHelper.aesKey);

                Log.e("onResponse", decrypted);

                JsonObject jOb = new JsonParser().parse(decrypted).getAsJsonObject();

                // When success is false, the server's errorMsg is shown and the screen closes.
                Boolean bRet = jOb.get("success").getAsBoolean();
                if( bRet == false)
                {
                    Toast.makeText(mercharInputActions.this, jOb.get("errorMsg").getAsString(), Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }

                //获取 data 对象
                JsonObject data = jOb.get("data").getAsJsonObject();

                // Each field is read by name, and a missing or null field throws and falls to the
                // catch below; the amount comes from the key spelled produuctAmount.
                CatBean cb = new CatBean();
                cb.volume = data.get("volume").getAsInt();
                cb.enableStatus = data.get("enableStatus").getAsInt();
                cb.pom = data.get("pom").getAsString();
                cb.shopId = data.get("shopId").getAsInt();
                cb.imgAddr = data.get("imgAddr").getAsString();
                cb.productAmount = data.get("produuctAmount").getAsInt();
                cb.productRegion = data.get("productRegion").getAsString();
                cb.promotionPrice = data.get("promotionPrice").getAsString();
                cb.normalPrice = data.get("normalPrice").getAsString();
                cb.productDesc = data.get("productDesc").getAsString();
                cb.productName = data.get("productName").getAsString();
                cb.productCateGory = data.get("productCateGory").getAsInt();
                cb.productId = data.get("productId").getAsInt();

                // Adds the new product to the list shown by typeProductActivity and redraws it
                // before this screen closes.
                typeProductActivity.adapter.addBean(cb);
                typeProductActivity.adapter.notifyDataSetChanged();


                finish();
            } catch (Exception e) {
                // When the token cannot be decrypted or read as above, it is parsed as plain JSON.
                // A false success asks the user to log in again, while a true success shows
                // nothing and leaves the screen open.
                try {
                    JSONObject j = JSON.parseObject(token);
                    if( !j.getBoolean("success") )
                    {
                        Toast.makeText(mercharInputActions.this, "请你重新登录！",
                                Toast.LENGTH_SHORT).show();
                        finish();

                    }
                }
                catch (Exception ex)
                {
                    // Reached when the token is not JSON either.
                    Toast.makeText(mercharInputActions.this, "系统繁忙! 请等一下再试",
                            Toast.LENGTH_SHORT).show();
                    Log.e("eee", ex.getMessage(),ex);

                    finish();
                }
            }
        }
    }

    /**
     * Must run after setContentView and after productModel exists, since the listeners set here
     * write into productModel.
     */
    public void initViews()
    {
        Button addButton = findViewById(R.id.addLinear);
        productContainer = findViewById(R.id.linear_product);
        categorySpinner = findViewById(R.id.p_d_spinner);
        regionSpinner= findViewById(R.id.areaspinner);
        productNameInput = findViewById(R.id.product_name);
        introductionInput = findViewById(R.id.introduction);
        measureInput = findViewById(R.id.merys);
        numberInput = findViewById(R.id.number_u);
        normalPriceInput = findViewById(R.id.nor_price);
        promotionPriceInput = findViewById(R.id.pro_price);
        addItemImgButton = findViewById(R.id.add_i_productImg);
        stockInput = findViewById(R.id.cuinub);
        submitButton = findViewById(R.id.addalls);
        addProductImgButton = findViewById(R.id.addproductImg);// 封面



            extraInputs = new ArrayList<>();

            addButton.setOnClickListener(this);
            addProductImgButton.setOnClickListener(this);
            addItemImgButton.setOnClickListener(this);

            productRegions = typeProductActivity.provinces;


            regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    productModel.productRegion = productRegions[position];
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, productRegions);

            regionSpinner.setAdapter(stringArrayAdapter);

            categoryNames = new ArrayList<>();

            int iSize = MainEllatra.merchants.size();
            for (int j = 0; j < iSize; j++) {
                categoryNames.add(MainEllatra.merchants.get(j).name);
            }

            ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categoryNames);

            categorySpinner.setAdapter(categoryAdapter);
            categorySpinner.setOnItemSelectedListener(this);

            // Any failure while reading the fields, such as an empty or non-numeric stock field
            // making Integer.valueOf throw, shows the fill-in message and sends nothing.
            submitButton.setOnClickListener(view -> {
                try {
                    // Update model with values from the inputs
                    productModel.productName = productNameInput.getText().toString();
                    productModel.productDesc = introductionInput.getText().toString();
                    productModel.normalPrice = normalPriceInput.getText().toString();
                    productModel.promotionPrice = promotionPriceInput.getText().toString();
                    productModel.produuctAmount = Integer.valueOf(stockInput.getText().toString().trim());

                    List<String> pomList = new ArrayList<>();
                    // Each pair is joined as measure-number, and List.toString later gives
                    // bracketed, comma-separated text. For example, measure 500g with number 3
                    // plus one extra row 1kg with 2 gives [500g-3, 1kg-2].
                    pomList.add(measureInput.getText().toString() + "-" + numberInput.getText().toString());

                    int extraInputCount = extraInputs.size();
                    // Steps by two over the pairs: with two extra rows the list has four entries,
                    // and i takes 0 and 2.
                    for (int i = 0; i < extraInputCount; i += 2) {
                        EditText measureExtra = extraInputs.get(i);
                        EditText numberExtra = extraInputs.get(i + 1);
                        pomList.add(measureExtra.getText().toString() + "-" + numberExtra.getText().toString());
                    }
                    productModel.pom = pomList.toString();
                    // Integer.valueOf throws if the shop id is not numeric, which also lands in
                    // the catch.
                    productModel.shopId = Integer.valueOf(MainEllatra.shopId);
                    if (hasCoverImage && hasDetailImage) {
                        uploadProduct(productModel, FinalValueTool.IP_PORT + "/productCat/addproduct");
                    } else {
                        Toast.makeText(this, "请上传信息图片，", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(this, "请填好信息，", Toast.LENGTH_SHORT).show();
                }
            });

    }
    /**
     * Shows a loading dialog that the callback closes. It serializes the object with Gson and
     * encrypts it with RequestHelper.aesKey into the TokenBean's txt beside the token id. It then
     * encrypts that whole bean again and posts it as the form parameter token.
     */
    public void uploadProduct(Object object,String url) {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setLoadingText("").show();

        TokenBean tokenBean = new TokenBean();

        tokenBean.setToken_id(RequestHelper.tokenId);
        Gson gson = new Gson();
        Log.e("initsup", gson.toJson(object));

        String finalData= RequestHelper.encrypt(gson.toJson(object),RequestHelper.aesKey);

        tokenBean.setTxt(finalData);

        String finalSend = RequestHelper.encrypt(gson.toJson(tokenBean),"");


        OkHttpUtils.post().url(url).addParams("token", finalSend)
                .build()
                .execute(responseCallback);
    }
  int maxRows = 200;

    @Override
    public void onClick(View view) {

        // Adds a row of measure and number fields; both are appended to extraInputs in that order
        // to keep the pairing.
        if(view.getId() == R.id.addLinear) {

            View rowView = LayoutInflater.from(this).inflate(R.layout.linear_product_row, null);

            EditText measure = (EditText) rowView.findViewById(R.id.merys);
            EditText num = (EditText) rowView.findViewById(R.id.number_u);

            extraInputs.add(measure);
            extraInputs.add(num);

            // Index childCount minus one puts the new row before the container's last child, so
            // whatever sits last stays at the bottom.
            productContainer.addView(rowView, productContainer.getChildCount() - 1);
        }
        else if( view.getId() == R.id.addproductImg )
        {
            // The addproductImg button is the cover-image button, per its comment in initViews.
            ImageUploadDialog uploadDialog = new ImageUploadDialog();

            uploadDialog.show(getSupportFragmentManager(), "");
        }
        else if( view.getId() == R.id.add_i_productImg )
        {
            ProductImageDialog imageDialog = new ProductImageDialog();

            imageDialog.show(getSupportFragmentManager(), "");

        }
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.productdialog);
        // The callback and model are made before initViews because the handlers bound there use
        // both.
        responseCallback = new ProductResponseCallback();
        productModel = new updatemodel();
        // Resets the static flags so images chosen on an earlier screen don't count for this one.
        hasCoverImage = hasDetailImage = false;

        initViews();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        if( extraInputs != null )
            extraInputs.clear();
        extraInputs = null;

        if( selectedImageUris != null )
            selectedImageUris.clear();

        selectedImageUris = null;
        // Nulling the static buttons keeps them from holding views of this destroyed activity.
        addProductImgButton = null;
        addItemImgButton = null;

    }
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i matches MainEllatra.merchants because categoryNames was built in that order;
        // the chosen merchant's id becomes the product category.
        Log.e("onItemSelected", MainEllatra.merchants.get(i).id+"----");

        productModel.productCateGory= MainEllatra.merchants.get(i).id;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

}
