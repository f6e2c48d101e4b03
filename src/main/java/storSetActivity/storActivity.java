/*
 * Lets a shop owner edit the shop's name, description, region and phone. On creation it posts the
 * id from the "shopid" intent extra to /app/shopInfo and fills the four fields from the reply. The
 * commit button posts the trimmed field values to /app/updateShop. Both replies pass through
 * parseResponse, and each callback shows errorMsg as a toast when success is false. A successful
 * update closes the screen, and the back view closes it without saving.
 */
package storSetActivity;

/*
 * 修改商户信息。服务器接口（FinalValueTool.IP_PORT 之下，和其他商户接口一样用 RequestHelper.post 发送）：
 *   /app/shopInfo    参数 {shopId}，返回 data = {shopname, shopDesc, shopregion, shopphone}
 *   /app/updateShop  参数 {shopId, shopname, shopDesc, shopregion, shopphone}，返回 success / errorMsg
 */

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bririvex.app.popupmenuviews.R;
import com.caltalin.app.tools.FinalValueTool;
import com.tools.AES;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import model.ShopInfo;

import okhttp3.Call;

import request2.RequestHelper;

/**
 * Serves as the click listener for both the commit button and the back view, telling them apart by
 * view id in onClick.
 */
public class storActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText shopName, shopDesc, shopRegion, shopPhone;
    private Button commitButton;
    private View backView;
    /**
     * Kept as the raw string extra and converted with Integer.valueOf for each request, so the
     * server receives the id as a number, not text.
     */
    private String shopId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.storset_layout);

        shopId = getIntent().getStringExtra("shopid");

        shopName = (EditText) findViewById(R.id.storset_name);
        shopDesc = (EditText) findViewById(R.id.storset_desc);
        shopRegion = (EditText) findViewById(R.id.storset_region);
        shopPhone = (EditText) findViewById(R.id.storset_phone);
        commitButton = (Button) findViewById(R.id.storset_commit);
        backView = findViewById(R.id.storset_back);

        commitButton.setOnClickListener(this);
        backView.setOnClickListener(this);

        // The load request goes out only after the views are bound, because its callback writes
        // straight into the four EditText fields.
        Map<String, Object> params = new HashMap<>();
        params.put("shopId", Integer.valueOf(shopId));
        RequestHelper.post(params, new ShopInfoCallback(), FinalValueTool.IP_PORT + "/app/shopInfo");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.storset_back) {
            finish();
        } else if (v.getId() == R.id.storset_commit) {
            // Each field is trimmed before the check, so a field holding only spaces counts as
            // empty and nothing is sent; the same trimmed values are what gets posted below.
            if (shopName.getText().toString().trim().equals("") ||
                    shopDesc.getText().toString().trim().equals("") ||
                    shopRegion.getText().toString().trim().equals("") ||
                    shopPhone.getText().toString().trim().equals("")) {
                Toast.makeText(this, "请正确填写信息", Toast.LENGTH_SHORT).show();
                return;
            }
            Map<String, Object> params = new HashMap<>();
            params.put("shopId", Integer.valueOf(shopId));
            params.put("shopname", shopName.getText().toString().trim());
            params.put("shopDesc", shopDesc.getText().toString().trim());
            params.put("shopregion", shopRegion.getText().toString().trim());
            params.put("shopphone", shopPhone.getText().toString().trim());
            RequestHelper.post(params, new UpdateCallback(), FinalValueTool.IP_PORT + "/app/updateShop");
        }
    }

    //解密返回的token，得到 {success, errorMsg, data}；token 不是密文时按未登录处理
    private JSONObject parseResponse(String response) {
        // The outer reply is plain JSON, and only its token string is encrypted, with the session
        // key held in AES.defaultToke.
        String token = JSON.parseObject(response).getString("token");
        try {
            String msg = RequestHelper.decrypt(token, AES.defaultToke);
            Log.e("onResponse", msg);
            return JSON.parseObject(msg);
        } catch (Exception e) {
            try {
                JSONObject jsonObject = JSON.parseObject(token);
                if (!jsonObject.getBoolean("success")) {
                    Toast.makeText(storActivity.this, "请你重新登录！", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e1) {
                Toast.makeText(storActivity.this, "系统繁忙! 请等一下再试", Toast.LENGTH_SHORT).show();
                Log.e("eee", e1.getMessage(), e1);
            }
            return null;
        }
    }

    public class ShopInfoCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            Toast.makeText(storActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            JSONObject object = parseResponse(response);
            if (object == null) {
                return;
            }
            if (object.getBoolean("success")) {
                // The data field arrives as a JSON string and is parsed a second time into
                // ShopInfo, whose four public fields fill the form.
                ShopInfo shopInfo = JSON.parseObject(object.getString("data"), ShopInfo.class);
                shopName.setText(shopInfo.shopname);
                shopDesc.setText(shopInfo.shopDesc);
                shopRegion.setText(shopInfo.shopregion);
                shopPhone.setText(shopInfo.shopphone);
            } else {
                Toast.makeText(storActivity.this, object.getString("errorMsg"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public class UpdateCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            Toast.makeText(storActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            JSONObject object = parseResponse(response);
            if (object == null) {
                return;
            }
            if (object.getBoolean("success")) {
                Toast.makeText(storActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                // The screen closes only after the server confirms success; on failure it stays
                // open with the user's edits so they can retry.
                finish();
            } else {
                Toast.makeText(storActivity.this, object.getString("errorMsg"), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
