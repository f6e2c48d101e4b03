/*
 * Shows a dialog where a logistics number is entered and posted, with the order id held statically
 * in orderList, to the updateLogisticsNum endpoint. onCreateDialog inflates the layout, wires the
 * three click targets and creates the response callback, so it must run before any submit.
 * Submitting opens a loading dialog that the callback closes; the callback decrypts a token from
 * the reply with AES.defaultToke and dismisses the dialog on success.
 */
package orderlogistics;

import com.caltalin.app.tools.FinalValueTool;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bririvex.app.popupmenuviews.R;
import com.tools.AES;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import zenveRa.orderList;
import request2.RequestHelper;

public class LogisticsDialog extends DialogFragment implements View.OnClickListener {

    private EditText logisticsNumInput;
    private Button submitButton;
    private Button cancelButton;
    View closeIcon=null;
    LoadingDialog loadingDialog=null;
    ResponseCallback callback;

    public void submit(Object params,String url) {
        // A new loading dialog is made per submit and kept in the field so the callback can close
        // it.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setLoadingText("提交中...").show();
        RequestHelper.postRequest(params,callback,url);
        Log.e("zf","jajfa");


    }
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.u_cancel) {
            this.dismiss();
        }
        if(v.getId() == R.id.u_submit) {
            // The text is sent as typed; an empty field is still submitted.
            String logisticsNum = logisticsNumInput.getText().toString();
            Map<String,Object> map = new HashMap<>();
            // orderId is read from the static field at click time, so it must already hold the
            // order being edited.
            map.put("orderId", orderList.orderId);
            map.put("logisticsNum",logisticsNum);

            Log.e("onClick", map.toString());

            submit(map,FinalValueTool.IP_PORT + "/productCat/updateLogisticsNum");
        }

        if(v.getId() == R.id.incond) {
            this.dismiss();
        }
    }
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        callback = new ResponseCallback();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.orderinput, null);

        logisticsNumInput = (EditText) view.findViewById(R.id.u_logisticsNum);
        submitButton = (Button) view.findViewById(R.id.u_submit);
        cancelButton = (Button) view.findViewById(R.id.u_cancel);
        // The close icon dismisses the dialog just as the cancel button does.
        closeIcon = view.findViewById(R.id.incond);
        closeIcon.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        builder.setView(view);
        return builder.create();
    }
    class ResponseCallback extends StringCallback {
        public void handleResponse(String response,int id){
            // the response carries an encrypted token that holds the actual result
            String token = response;
            try{
                // Closed first so the spinner goes away whatever happens in the parsing below.
                loadingDialog.close();
                // A reply that is not JSON with a token field throws here, leaving token as the
                // raw reply for the catch block.
                token = new JsonParser().parse(response).getAsJsonObject().get("token").getAsString();

                String decrypted = RequestHelper.decrypt(token,AES.defaultToke);
                Log.e("onResponse", decrypted);
                JsonObject responseJson = new JsonParser().parse(decrypted).getAsJsonObject();
                // If success is false, the dialog stays open and no message is shown.
                if (!responseJson.get("success").getAsBoolean()) {
                    return;
                }
                dismiss();
                Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_LONG).show();
            } catch (Exception e){
                Log.e("Exception", e.getMessage(), e);

                try{
                    // Fallback parse of token, which is the raw reply if the token field was
                    // unreadable or the encrypted token if a later step failed; success false
                    // means login again, and a parse failure shows a busy message.
                    boolean success = JSON.parseObject(token).getBoolean("success");
                    if (!success){
                        Toast.makeText(getActivity(),"请你重新登录！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception ex){
                    Toast.makeText(getActivity(),"系统繁忙! 请等一下再试", Toast.LENGTH_SHORT).show();
                    Log.e("eee",ex.getMessage(),ex);
                }
            }


        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // Any network error closes the loading dialog and reports a timeout.
            loadingDialog.close();
            Toast.makeText(getActivity(), "网络超时", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onResponse(String response, int id) {
            handleResponse(response,id);
        }
    }
}
