/*
 * Holds the logged-in session in static fields and delegates encryption, decryption and logged
 * posting to en_Coder. Because the fields are static, every caller sees the same session values.
 */
package com.tools;

import com.caltalin.app.tools.en_Coder;
import com.zhy.http.okhttp.callback.Callback;

/**
 * 加密解密（由 en_Coder 完成）与当前会话信息
 */
public class AES {
    //用户信息
    public static String USERID;
    public static String HEAD_IMG;
    public static String name;
    //token_id
    public static String defaultkey;
    //用户的密钥
    public static String defaultToke;
    //未登录时的密钥
    public static String defaultTokes = "TEMP_KEY_16BYTES";

    public static String encode(String content, String key) {
        return en_Coder.encrypt(content, key);
    }

    //不是这个密钥的密文时抛出异常（如服务器返回的明文 {"success":false}）
    public static String decode(String content, String key) {
        // en_Coder.decrypt returning null is turned into an exception, so callers such as
        // SelectPay.decode can catch it and fall back to reading the reply as plain JSON.
        String text = en_Coder.decrypt(content, key);
        if (text == null) {
            throw new IllegalArgumentException("not encrypted with this key");
        }
        return text;
    }

    public static void postAndLog(Object object, Callback callback, String url) {
        en_Coder.postAndLog(object, callback, url);
    }
}
