/*
 * Loads the signed-in user's shopping cart from the server into the local cart store, then hands
 * off to the cart screen. onCreate clears this user's local rows and posts the user id to the cart
 * endpoint on a worker thread. CartCallback decrypts the reply's "token" with the stored AES key,
 * inserts one carModel per returned item through carService, then opens shoppingCarActivity and
 * finishes. If decryption or parsing throws, the token is read as plain JSON; a false "success"
 * resets the stored session through saveUserInfo and opens PassLoginActivity instead. The local
 * rows are cleared again on back press, and the service is closed in onDestroy.
 */
package com.caltalin.app.tomall;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caltalin.app.R;
import com.caltalin.app.da_carData.carModel;
import com.caltalin.app.da_carData.carService;
import com.caltalin.app.fragmentlogin.PassLoginActivity;
import com.caltalin.app.shoppingCar.shoppingCarActivity;
import com.caltalin.app.tools.FinalValueTool;
import com.caltalin.app.tools.en_Coder;
import com.tools.AES;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.shopmodel;

import okhttp3.Call;

import request2.RequestHelper;

public class minsdd extends AppCompatActivity {


    CartCallback cartCallback;
    private carService service;
    /**
     * Copied once when the activity object is built, so a later change to FinalValueTool.USERID
     * does not reach this field.
     */
    private String user= FinalValueTool.USERID;
    private List<shopmodel> shoplist=null;
   @Override
    public void onBackPressed() {
       super.onBackPressed();
       // onDestroy closes the service after this, so the delete has to happen here and not later.
       service.alldelete(user);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.min_layout);

        service = new carService(this);
        // Clearing first means the inserts made in onResponse replace any rows left from an
        // earlier visit rather than adding to them.
        service.alldelete(user);
        cartCallback = new CartCallback();

        Map<String, Object> map = new HashMap<>();

        // Integer.valueOf throws NumberFormatException if USERID is empty or not numeric, for
        // example after saveUserInfo has removed "userId".
        map.put("userId", Integer.valueOf(FinalValueTool.USERID));

        new Thread(() -> {
            Log.e("hhh","0000s");
            en_Coder.postAndLog(map, cartCallback, FinalValueTool.IP_PORT + "/shopCart/findAppShopCar");
        }).start();

    }

    /**
     * Rewrites the "userInfo" preferences to a logged-out state and copies the result into the
     * static session fields of FinalValueTool, RequestHelper and AES, in that order. Because the
     * keys are read back after commit, USERID becomes "" and TOKEN_ID and AESKEY take the values
     * just written. NAME falls back to RequestHelper.aesKey when no nickname is stored. Each group
     * of statics is copied from the one set before it, so reordering these lines would copy old
     * values.
     */
    public void saveUserInfo() {
        SharedPreferences ssp = getSharedPreferences("userInfo", MODE_PRIVATE);
        SharedPreferences.Editor editor = ssp.edit();
        editor.remove("userId");
        editor.putString("identity", "12345678");
        editor.putString("secretKey", "SECRET_KEY_HERE_");
        editor.commit();
        FinalValueTool.USERID = ssp.getString("userId", "");
        FinalValueTool.TOKEN_ID = ssp.getString("identity", "12345678");
        FinalValueTool.AESKEY = ssp.getString("secretKey", RequestHelper.aesKey);
        FinalValueTool.NAME = ssp.getString("nickname", RequestHelper.aesKey);
        RequestHelper.name = FinalValueTool.NAME;
        RequestHelper.tokenId = FinalValueTool.TOKEN_ID;
        RequestHelper.aesKey = FinalValueTool.AESKEY;
        RequestHelper.userId = FinalValueTool.USERID;
        AES.USERID = RequestHelper.userId;
        AES.name = FinalValueTool.NAME;
        // The cross assignment is deliberate as written: AES.defaultkey takes the token id and
        // AES.defaultToke takes the AES key.
        AES.defaultkey = RequestHelper.tokenId;
        AES.defaultToke = RequestHelper.aesKey;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        service.close();
    }

    /**
     * Handles the cart reply. Any exception thrown while decrypting, parsing or inserting falls
     * into the outer catch.
     */
    public class CartCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.w("--ss--" ,e);

        }

        @Override
        public void onResponse(String response, int id) {
            JSONObject o = JSON.parseObject(response);
            String token=o.getString("token");
            try{
                String json = AES.decode(token, FinalValueTool.AESKEY);

                JSONObject object = JSON.parseObject(json);

                // getBoolean returns a Boolean, so a reply without "success" throws on unboxing
                // and is handled by the catch below.
                if (!object.getBoolean("success")) {
                    Toast.makeText(minsdd.this,object.getString("errorMsg"),Toast.LENGTH_LONG).show();
                } else {
                    // Each shopmodel becomes one local row, with ids converted to strings and the
                    // row tagged with this user and the current local time.
                    shoplist = JSON.parseArray(object.getString("data"), shopmodel.class);
                    for (shopmodel shopmodel : shoplist) {

                        carModel carModel = new carModel();
                        carModel.count=shopmodel.cartNumber;
                        carModel.shopcartId=shopmodel.shopcartId;
                        carModel.GoodsInfo_id=String.valueOf(shopmodel.productExtId);
                        carModel.GoodsInfo_name=shopmodel.pmodel;
                        carModel.productName= shopmodel.productName;
                        carModel.StoreInfo_id=String.valueOf(shopmodel.shopId);
                        carModel.StoreInfo_name=shopmodel.shopName;
                        carModel.prime_price=shopmodel.promotionPrice;
                        carModel.imageUrl=shopmodel.productImg;
                        carModel.phone=user;
                        carModel.time=new Date().toLocaleString();
                        service.insert(carModel);
                        Log.e("sss","9999");
                    }
                                    Log.e("-ss--sS", json);
                            Log.e("-ss-", shoplist.size() + "---s");
                            // The cart screen opens only after every item is inserted. finish()
                            // removes this activity, so going back from the cart does not return
                            // here.
                            Intent intent = new Intent(minsdd.this, shoppingCarActivity.class);
                            startActivity(intent);
                            finish();
                    }

            }catch (Exception e){
                Log.e("eee",e.getMessage(),e);
                try{
                    // the token was not encrypted: the session is no longer valid
                    if (!JSON.parseObject(token).getBoolean("success")) {
                        saveUserInfo();
                        Intent intent = new Intent(minsdd.this, PassLoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }catch (Exception e2){
                    // Reached when the token is not JSON or has no "success". A plain-JSON token
                    // with "success" true causes no action at all.
                    Toast.makeText(minsdd.this,"系统繁忙! 请等一下再试",Toast.LENGTH_SHORT).show();
                    Log.e("eee",e2.getMessage(),e2);
                }

            }
        }
    }
}
