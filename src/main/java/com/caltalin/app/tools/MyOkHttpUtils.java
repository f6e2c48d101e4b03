/*
 * Sends a GET request whose single "token" parameter is the TokenBean serialised to JSON and
 * AES-encoded, with a loading dialog shown while it runs. The reply's "token" is decoded with the
 * key the caller passes in. When "success" is true, requestSuccess receives the decoded object and
 * the url; otherwise a toast shows "errorMsg". setRequestOnClickListener must be called before a
 * reply or error arrives.
 */
package com.caltalin.app.tools;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caltalin.app.test.TokenBean;
import com.tools.AES;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class MyOkHttpUtils {

    /**
     * Unlike the relative paths below, this constant already includes the server address.
     */
    public static final String URL_ADVERT_CAT = FinalValueTool.IP_PORT + "/portal/advertCat";


    public static final String URL_SEND_CODE = "/user/phone/verify";
    public static final String URL_PASS_WORD_LOGIN = "/index/login";
    public static final String URL_MESSAGE_LOGIN = "/message/login";
	private Activity parentActivity;

	private RequestOnClickListener requestOnClickListener;

	public RequestOnClickListener getRequestOnClickListener() {
		return requestOnClickListener;
	}

	public MyOkHttpUtils(Activity parentActivity) {
		this.parentActivity = parentActivity;
	}

	/**
	 * Call on the UI thread, because it creates and shows a dialog. Each call builds a fresh
	 * client and installs it as the global OkHttpUtils client, replacing the one set by the
	 * previous call.
	 */
	public void sendRequest(TokenBean tokenBean, final String url, final String key) {
		final LoadingDialog waitDialog = new LoadingDialog(parentActivity);
		waitDialog.setLoadingText("加载中...").show();
		final TokenBean requestObj = tokenBean;

		new Thread() {

			@Override
			public void run() {
				OkHttpClient okHttpClient = en_Coder.getOkHttpClient(parentActivity);
				OkHttpUtils.initClient(okHttpClient);
				OkHttpUtils.get().url(url)
						.addParams("token", AES.encode(JSON.toJSONString(requestObj), "1234567812345678")).build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						waitDialog.close();
						requestOnClickListener.requestError(e);
					}

					@Override
					public void onResponse(String response, int id) {
						JSONObject o = JSON.parseObject(response);
						String source = o.getString("token");
						Log.d("msg", source.toString() + "---");

						source = AES.decode(source, key);

						Log.d("msg", "---" + source);
						o = JSON.parseObject(source);
						// A reply without "success" throws on unboxing, and the dialog then stays
						// open.
						if (!o.getBoolean("success")) {
							waitDialog.close();
							Toast.makeText(parentActivity, o.getString("errorMsg"), Toast.LENGTH_SHORT).show();
						} else {
							// The listener runs before the dialog closes, so work it does still
							// happens behind the loading dialog.
							requestOnClickListener.requestSuccess(o, url);
							waitDialog.close();
						}
					}
				});
			}
		}.start();

	}

	public void setRequestOnClickListener(RequestOnClickListener requestOnClickListener) {
		this.requestOnClickListener = requestOnClickListener;
	}

	public interface RequestOnClickListener {

		public void requestSuccess(JSONObject o, String url);

		public void requestError(Exception e);
	}
}
