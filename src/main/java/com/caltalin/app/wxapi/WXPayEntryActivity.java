/*
 * Shows the outcome of a WeChat Pay request. The SDK's intent reaches onResp through handleIntent.
 * A pay response with ERR_OK fills the result views from the static fields of RequestHelper and
 * posts a new request event on the default EventBus, and any other pay result closes the activity.
 * The on-screen button opens indexActivity and closes this activity half a second later.
 */
package com.caltalin.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caltalin.app.DIYView.WaitingView;
import com.caltalin.app.R;
import com.caltalin.app.index.indexActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import request2.RequestHelper;

import model.request;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements
		IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
    Button backsu=null;
	TextView suc_desc=null;
	TextView idsuccess=null;
	TextView su_price=null;
	TextView su_product;
	public void init()
	{
		backsu = (Button)findViewById(R.id.backsu);
		suc_desc=(TextView)findViewById(R.id.suc_desc);
		idsuccess=(TextView)findViewById(R.id.idsuccess);
		su_price=(TextView)findViewById(R.id.su_price);
		su_product=findViewById(R.id.su_product);
		backsu.setOnClickListener((View v)->{
				Intent  intent= new Intent(WXPayEntryActivity.this, indexActivity.class);
				startActivity(intent);
				new Handler().postDelayed(()-> finish(),500);
		});
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.pay_result);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // handleIntent runs before init below, so on the first delivery the views are still null
        // and onResp calls init itself; the later init call rebinds the same views.
        api.handleIntent(getIntent(), this);
		Log.e("dd", "onCreate, errCode = " );
		 init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back presses return false without reaching super.onKeyDown, so the Activity's
			// default key handling is bypassed for them.
			return false;
		} if (keyCode == KeyEvent.KEYCODE_HOME) {
			Log.e("onKeyDown","KEYCODE_HOME");
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.e("dd", "onReq, errCode = " + req.toString());
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.e("dd", "onResp, errCode = " + resp.errCode);

		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// A fresh waiting view is created for each pay response, and on success it is
			// dismissed straight away.
			WaitingView waitingView=new WaitingView(this);
			waitingView.show();
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {

				waitingView.dismiss();

				if(su_price==null)
				{
					init();
				}
				try {
					// A null price shows "￥ ", and a price of 9.90 shows "￥9.90".
					su_price.setText("￥"+(RequestHelper.price==null?" ":RequestHelper.price));
					suc_desc.setText(RequestHelper.description);
					idsuccess.setText(RequestHelper.orderId);
					su_product.setText(RequestHelper.product);
					EventBus.getDefault().post(new request());
				}
				catch (Exception e)
				{
					// Failures while filling the views or posting the event are only logged.
					Log.e("Exception", e.getMessage(), e);
				}
			} else {
             finish();
            }

		}
	}
}
