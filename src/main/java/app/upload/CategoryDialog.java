/*
 * Shows a dialog for entering a category name and sends it to the server, either to create a new
 * product category or to rename an existing one, then reflects the result in the shared adapter
 * held by MainEllatra. The caller sets the mode and, for a rename, the existing bean before
 * showing the dialog. The add button calls saveCategory, which posts on RequestHelper's executor
 * with CategoryCallback handling the reply. The callback reads the typed name again, updates the
 * list and dismisses the dialog only when the decrypted reply reports success.
 */
package app.upload;

import com.caltalin.app.tools.FinalValueTool;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bririvex.app.popupmenuviews.R;
import com.tools.AES;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ellatra.MainEllatra;

import model.merchartbean;

import okhttp3.Call;

import request2.RequestHelper;

public class CategoryDialog extends DialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private EditText nameEdit;
    private Button addButton,closeButton;
    /**
     * Null means a new category is being created; when set, its id is sent to the update endpoint
     * and its name is changed in place on success.
     */
    private merchartbean merchant;
    List<String> categoryNames=null;
    View closeIcon;
    CategoryCallback callback;
    /**
     * Selects the endpoint in saveCategory and must equal one of the two mode strings checked
     * there.
     */
    private String mode="";


    /**
     * shopId is parsed from MainEllatra's string into an Integer, so a non-numeric value throws
     * here before any request is queued.
     */
    public void saveCategory(String name)
    {
        Map<String,Object> body=new HashMap<>();
        body.put("shopId",Integer.valueOf(MainEllatra.shopId));
        body.put("name",name);
        if(merchant!=null)
        {
            body.put("id",merchant.id);
        }
        // The first mode string posts to the add endpoint and the second to the update endpoint;
        // any other value, including the empty default, sends nothing.
        RequestHelper.executor.execute(()->{
            if(mode.equals("增加分类"))
            {
                RequestHelper.post(body,callback,FinalValueTool.IP_PORT + "/productCat/addproductCat");
            }else if(mode.equals("修改分类")) {
                RequestHelper.post(body,callback,FinalValueTool.IP_PORT + "/productCat/update");
            }
        });
    }

    /*
     * 分类响应回调
     */

    public class CategoryCallback extends StringCallback{
        @Override
        public void onError(Call call, Exception e, int i) {
            Log.w("onError",e);
        }

        @Override
        public void onResponse(String o, int i) {
            handleResponse(o, i);
        }

        /**
         * Decrypts the reply's "token" field with AES.defaultToke and parses it as JSON. On
         * success, a new bean takes its id from "data", or an edited bean is renamed in place and
         * the adapter is refreshed. The name comes from the edit field when the reply arrives. If
         * decryption or parsing fails, the raw token is parsed as JSON instead: a false "success"
         * there asks the user to log in again, and a parse failure shows a busy message. A
         * decrypted false "success" leaves the dialog open.
         */
        public void handleResponse(String response,int id){
            // This parse sits before the try, so a reply without a "token" field never reaches the
            // fallback below.
            String token= new JsonParser().parse(response).getAsJsonObject().get("token").getAsString();
            try {
                String decrypted=RequestHelper.decrypt(token,AES.defaultToke);
                JsonObject jsonObject=new JsonParser().parse(decrypted).getAsJsonObject();
                if(jsonObject.get("success").getAsBoolean())
                {

                    if(merchant==null) {
                        merchartbean bean=new merchartbean();
                        bean.id=jsonObject.get("data").getAsInt();
                        bean.name=nameEdit.getText().toString();
                        MainEllatra.adapter.add(bean);
                    }else
                    {
                        merchant.name=nameEdit.getText().toString();
                        MainEllatra.adapter.notifyDataSetChanged();
                    }
                    dismiss();
                }

            } catch (Exception e) {
                try {
                    if(!JSON.parseObject(token).getBoolean("success")) {
                        Toast.makeText(getActivity(),"请你重新登录！",Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception es)
                {
                    Toast.makeText(getActivity(),"系统繁忙! 请等一下再试",Toast.LENGTH_SHORT).show();
                    Log.e("eee",es.getMessage(),es);
                }

            }

        }
    }

    public void setMerchant(merchartbean merchant) {
        this.merchant = merchant;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }



    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.getadd:Log.e("onClick","dddd");
                saveCategory(nameEdit.getText().toString());
                break;
            // The close button falls through to default, and the close icon also lands on default,
            // so both dismiss.
            case R.id.shutbu:
            default:dismiss();
        }

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.classdialog,null);
        categoryNames=new ArrayList<>();
        nameEdit=view.findViewById(R.id.classedit);
        addButton=view.findViewById(R.id.getadd);
        closeButton=view.findViewById(R.id.shutbu);
        closeIcon=view.findViewById(R.id.c_incond);
        closeIcon.setOnClickListener(this);
        callback=new CategoryCallback();
        if(MainEllatra.merchants!=null&&MainEllatra.merchants.size()>0) {
            // The loop starts at index 1, so the first entry of MainEllatra.merchants is left out
            // of the name list.
            for (int i = 1,size=MainEllatra.merchants.size(); i < size; i++)
                categoryNames.add(MainEllatra.merchants.get(i).name);
        }
        ArrayAdapter adapter=new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item,categoryNames);


        addButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        Log.e("onItemClick",categoryNames.get(i));
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
