/*
 * Holds session and payment fields shared statically across the app, and sends requests in which
 * the parameters travel only inside an encrypted "token" form field. The parameters are serialized
 * to JSON, encrypted with the session key, wrapped together with the token id, and the wrapper is
 * encrypted again. Every post variant funnels into post, and the same token is sent as a query
 * parameter by get.
 */
package request2;

import com.caltalin.app.test.TokenBean;
import com.google.gson.Gson;
import com.tools.AES;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 当前会话信息和发送请求的工具
 */
public class RequestHelper {
    /**
     * Copied once when the class is initialized; a later change to AES.defaultTokes is not seen
     * here unless aesKey is set again.
     */
    public static String aesKey = AES.defaultTokes;
    public static String tokenId = "12345678";
    public static String userId = "";
    public static String name;
    //支付结果
    public static String price;
    public static String description;
    public static String orderId;
    public static String product;

    public static ExecutorService executor = Executors.newCachedThreadPool();

    public static class ThreadPool {
        /**
         * Points to the same pool object as RequestHelper.executor, since it is read when the
         * nested class is initialized.
         */
        public static ExecutorService executor = RequestHelper.executor;
    }

    public static String encrypt(String content, String key) {
        return AES.encode(content, key);
    }

    public static String decrypt(String content, String key) {
        return AES.decode(content, key);
    }

    //token = 加密({token_id, txt = 用户密钥加密的参数})
    private static String token(Object params) {
        Gson gson = new Gson();
        TokenBean tokenBean = new TokenBean();
        tokenBean.setToken_id(tokenId);
        // The inner layer: the parameters as JSON, encrypted with the current aesKey, placed in
        // the wrapper together with tokenId.
        tokenBean.setTxt(encrypt(gson.toJson(params), aesKey));
        // The outer layer encrypts the whole wrapper JSON again; the resulting string is the
        // single "token" value sent.
        return encrypt(gson.toJson(tokenBean), "");
    }

    public static void post(Object params, Callback callback, String url) {
        OkHttpUtils.post().url(url).addParams("token", token(params)).build().execute(callback);
    }

    public static void get(Object params, Callback callback, String url) {
        OkHttpUtils.get().url(url).addParams("token", token(params)).build().execute(callback);
    }

    /**
     * postBean, postParams and postRequest all send exactly what post sends; they differ only in
     * the declared parameter type.
     */
    public static void postBean(Object bean, Callback callback, String url) {
        post(bean, callback, url);
    }

    public static void postParams(Map<String, Object> params, Callback callback, String url) {
        post(params, callback, url);
    }

    public static void postRequest(Object params, Callback callback, String url) {
        post(params, callback, url);
    }
}
