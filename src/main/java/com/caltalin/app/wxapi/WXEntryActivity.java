/*
 * Handles callbacks from the WeChat SDK: onCreate and onNewIntent pass the launching intent to the
 * IWXAPI, which reports back through onReq or onResp. A successful authorization response hands
 * its code to bindWeChat, which posts it with the stored user id to the server's /wechat/bind
 * path. TokenCallback then reads and decodes the "token" field of the JSON reply, dismisses the
 * waiting view and closes the activity. A failed authorization, a send-message response or a
 * network error also dismisses the waiting view and closes the activity.
 */
package com.caltalin.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caltalin.app.DIYView.WaitingView;
import com.caltalin.app.R;
import com.caltalin.app.tools.FinalValueTool;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tools.AES;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private Button gotoBtn, regBtn, launchBtn, checkBtn,scanBtn;
	WaitingView wait;
	private IWXAPI api;
    TextCallback textCallback;
    TokenCallback callback;
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entry);
        wait = new WaitingView(this);
        wait.show();
        callback=new TokenCallback();
		textCallback=new TextCallback();
		api=WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID",true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		regBtn = (Button) findViewById(R.id.reg_btn);
		regBtn.setOnClickListener((view)->api.registerApp("YOUR_WECHAT_APP_ID"));
		// Bound before handleIntent below, because a show-message request is routed to
		// goToShowMsg, which writes into this view.
		textView=findViewById(R.id.ustext);
		try {
			// An exception from dispatching is only printed, and the activity then stays open with
			// the waiting view showing.
			api.handleIntent(getIntent(), this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    TextView textView;
    class TextCallback extends StringCallback
	{

		@Override
		public void onError(Call call, Exception e, int id) {

		}

		@Override
		public void onResponse(String response, int id) {
			textView.setText(response);
		}
	}
	class TokenCallback extends StringCallback
	{

		@Override
		public void onError(Call call, Exception e, int id) {
            Log.e("Exceptions",e.getMessage(),e);
            wait.dismiss();
            Toast.makeText(WXEntryActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
            finish();
		}

		@Override
		public void onResponse(String response, int id) {
			try {
				JSONObject jb=JSON.parseObject(response);
				String text=jb.getString("token");
				text=AES.decode(text, FinalValueTool.AESKEY);
                wait.dismiss();
                Log.e("onResponse","token decoded");
                finish();
			}
            catch (Exception e)
            {
                // An exception while parsing the reply or decoding the token lands here, and the
                // activity is closed.
                Log.e("Exception",e.getMessage(),e);
               finish();
            }
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// A running instance receives later SDK intents here; setIntent keeps getIntent current
		// before the intent is dispatched as in onCreate.
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
			goToGetMsg();
			break;
		case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
			goToShowMsg((ShowMessageFromWX.Req) req);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
        Log.e("onResp------",""+resp);
		// Response types other than authorization and send-message are ignored, leaving the
		// activity open.
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
               SendAuth.Resp authResp=(SendAuth.Resp)resp;
               Log.e("onResp","auth code received");
               // The activity stays open until TokenCallback handles the server's reply.
               bindWeChat(authResp.code);
			} else {
				Log.e("onResp------",""+resp+"ssssssss");
				wait.dismiss();
				finish();
			}
		}
		else if(resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX)
		{
			Log.e("onResp------",""+resp+"ssssssss");
			wait.dismiss();
			finish();
		}
	}
	
	private void goToGetMsg() {
	}
	public void bindWeChat(String code)
	{
		try {
			Map<String,String> map=new HashMap<>();
			map.put("userId",FinalValueTool.USERID);
			map.put("code",code);
			AES.postAndLog(map,callback,FinalValueTool.IP_PORT + "/wechat/bind");
		}
		catch (Exception e)
		{
			// A failure to post is only logged, so the waiting view stays up and the activity is
			// not closed.
			Log.e("Exceptions",e.getMessage(),e);
		}

	}
	private void goToShowMsg(ShowMessageFromWX.Req showReq) {
		WXMediaMessage wxMsg = showReq.message;		
		// The shown message's media object must be a WXAppExtendObject, or this cast throws
		// ClassCastException.
		WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;
		
		StringBuffer msg = new StringBuffer(); 
		msg.append("description: ");
		msg.append(wxMsg.description);
		msg.append("\n");
		msg.append("extInfo: ");
		msg.append(obj.extInfo);
		msg.append("\n");
		msg.append("filePath: ");
		msg.append(obj.filePath);
		// Produces three labelled lines; a null field prints as "null", since StringBuffer appends
		// a null string that way.
		textView.setText(msg);
	}
}
