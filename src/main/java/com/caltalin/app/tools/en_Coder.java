/*
 * Encrypts strings with AES to upper-case hex and back, builds an OkHttp client that trusts an
 * embedded certificate, and posts objects to a URL as an encrypted token. encrypt and decrypt both
 * derive a 32-byte AES key from the key string through seededKey, so text from one decrypts with
 * the other only under the same key string. post and postAndLog read the shared
 * FinalValueTool.TOKEN_ID and FinalValueTool.AESKEY, falling back to fixed values when either is
 * null, and wrap the payload in two layers of AES.encode before sending.
 */
package com.caltalin.app.tools;

import android.app.Activity;
import android.util.Log;

import com.caltalin.app.test.TokenBean;
import com.google.gson.Gson;
import com.tools.AES;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.https.HttpsUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.InputStream;
import java.security.MessageDigest;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.OkHttpClient;

import okio.Buffer;

public class en_Coder {
    private static final String ENCODING = "UTF-8";
    public static final String KEY_ALGORITHM = "AES";

    public static final String SIGN_ALGORITHMS = "SHA1PRNG";

    //以 key 为种子的 SHA1PRNG 生成的 256 位 AES 密钥；自己计算，因为 Android 的 SHA1PRNG 不理会种子
    private static byte[] seededKey(byte[] seed) throws Exception {
        // state starts as SHA-1 of the seed, and each pass emits SHA-1 of state. A 32-byte key
        // therefore takes two passes: 20 bytes at i=0, then min(20, 12)=12 bytes at i=20.
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        byte[] state = sha1.digest(seed);
        byte[] out = new byte[32];
        for (int i = 0; i < out.length; i += 20) {
            byte[] output = sha1.digest(state);
            System.arraycopy(output, 0, out, i, Math.min(20, out.length - i));
            //state = state + output + 1
            int last = 1;
            boolean changed = false;
            // Adds output plus one into state byte by byte from index 0, carrying through last. If
            // that leaves state unchanged, state[0] is bumped so the next digest input differs.
            for (int j = 0; j < state.length; j++) {
                int v = state[j] + output[j] + last;
                changed |= state[j] != (byte) v;
                state[j] = (byte) v;
                last = v >> 8;
            }
            if (!changed) state[0]++;
        }
        return out;
    }

    public static String decrypt(String content,String key) {
        // An empty string gives null. With an odd length the final character is dropped, because
        // only length/2 pairs are read.
        if(content.length()<1)return null;
        byte[] encrypted = new byte[content.length()/2];
        for(int i = 0;i < content.length()/2;i++){
            // Each pair of hex digits becomes one byte, high digit times 16 plus low, so "3F"
            // gives 63. parseInt accepts either case, and a non-hex digit throws here, outside the
            // try.
            encrypted[i]=(byte)(Integer.parseInt(content.substring(i*2, i*2+1), 16)*16
                    +Integer.parseInt(content.substring(i*2+1, i*2+2), 16));
        }

        try {
            // 获取原始密钥数据
            byte[] enCodeFormat = seededKey(key.getBytes(ENCODING));
            // 根据密钥数据生成AES密钥
            SecretKey secretKey = new SecretKeySpec(enCodeFormat, KEY_ALGORITHM);
            // 生成密码器
            Cipher cipher = Cipher.getInstance(KEY_ALGORITHM);
            // 初始化密码器，第一个参数为加密(Encrypt_mode)或者解密(Decrypt_mode)操作，第二个参数为使用的KEY
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(encrypted),ENCODING);
        } catch (Exception e) {
            // Any failure in key derivation, decryption or UTF-8 decoding ends at the null return
            // below.
            e.toString();
        }
        return null;
    }
    public static String encrypt(String content,String key) {
        try {
            // 获取原始密钥数据
            byte[] enCodeFormat = seededKey(key.getBytes(ENCODING));
            // 根据密钥数据生成AES密钥
            SecretKey secretKey = new SecretKeySpec(enCodeFormat, KEY_ALGORITHM);
            // 生成密码器
            Cipher cipher = Cipher.getInstance(KEY_ALGORITHM);
            byte[] plain = content.getBytes(ENCODING);//加密的内容

            // 初始化密码器，第一个参数为加密(Encrypt_mode)或者解密(Decrypt_mode)操作，第二个参数为使用的KEY
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);

            byte[] result = cipher.doFinal(plain);
            StringBuffer sb = new StringBuffer();

            for(int i=0;i<result.length;i++){
                // Masking with 0xff turns the signed byte into 0–255 before formatting. Byte -1
                // gives "ff", and byte 10 gives "a", padded to "0a"; both are then upper-cased.
                String hex = Integer.toHexString((0x000000ff) & result[i]);
                if(hex.length()==1) hex="0"+hex;
                sb.append(hex.toUpperCase());
            }
            return sb.toString();
        } catch (Exception e) {
            e.toString();
        }
        return null;
    }

    //连接服务器地址证书验证
    private static String CER ="-----BEGIN CERTIFICATE-----\n" +
            "MIICmjCCAgOgAwIBAgIIbyZr5/jKH6QwDQYJKoZIhvcNAQEFBQAwRzELMAkGA1UEBhMCQ04xKTAn\n" +
            "BgNVBAoTIFNpbm9yYWlsIENlcnRpZmljYXRpb24gQXV0aG9yaXR5MQ0wCwYDVQQDEwRTUkNBMB4X\n" +
            "DTA5MDUyNTA2NTYwMFoXDTI5MDUyMDA2NTYwMFowRzELMAkGA1UEBhMCQ04xKTAnBgNVBAoTIFNp\n" +
            "bm9yYWlsIENlcnRpZmljYXRpb24gQXV0aG9yaXR5MQ0wCwYDVQQDEwRTUkNBMIGfMA0GCSqGSIb3\n" +
            "DQEBAQUAA4GNADCBiQKBgQDMpbNeb34p0GvLkZ6t72/OOba4mX2K/eZRWFfnuk8e5jKDH+9BgCb2\n" +
            "9bSotqPqTbxXWPxIOz8EjyUO3bfR5pQ8ovNTOlks2rS5BdMhoi4sUjCKi5ELiqtyww/XgY5iFqv6\n" +
            "D4Pw9QvOUcdRVSbPWo1DwMmH75It6pk/rARIFHEjWwIDAQABo4GOMIGLMB8GA1UdIwQYMBaAFHle\n" +
            "tne34lKDQ+3HUYhMY4UsAENYMAwGA1UdEwQFMAMBAf8wLgYDVR0fBCcwJTAjoCGgH4YdaHR0cDov\n" +
            "LzE5Mi4xNjguOS4xNDkvY3JsMS5jcmwwCwYDVR0PBAQDAgH+MB0GA1UdDgQWBBR5XrZ3t+JSg0Pt\n" +
            "x1GITGOFLABDWDANBgkqhkiG9w0BAQUFAAOBgQDGrAm2U/of1LbOnG2bnnQtgcVaBXiVJF8LKPaV\n" +
            "23XQ96HU8xfgSZMJS6U00WHAI7zp0q208RSUft9wDq9ee///VOhzR6Tebg9QfyPSohkBrhXQenvQ\n" +
            "og555S+C3eJAAVeNCTeMS3N/M5hzBRJAoffn3qoYdAO1Q8bTguOi+2849A==\n" +
            "-----END CERTIFICATE-----";

    //构建OkhttpClient
    public static OkHttpClient getOkHttpClient(Activity activity) {

        // Builds the SSL parameters from the PEM text in CER, read as an input stream through an
        // okio Buffer. The two nulls supply no client key store or password.
        HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory(
                new InputStream[]{new Buffer()
                                .writeUtf8(CER).inputStream()},
                null, null);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager)
                .connectTimeout(50000L, TimeUnit.MILLISECONDS)
                .readTimeout(50000L, TimeUnit.MILLISECONDS)
                .writeTimeout(50000L, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .build();

        return okHttpClient;
    }


    public static void post( Object object, Callback callback, String url){
        TokenBean tokenBean= new TokenBean();
        // Falls back to a fixed token id when none is stored.
        tokenBean.setToken_id(FinalValueTool.TOKEN_ID == null?"12345678":FinalValueTool.TOKEN_ID);
        Gson gson=new Gson();
        // Inner layer: the object's JSON is encrypted with FinalValueTool.AESKEY, or with
        // AES.defaultTokes when that is null.
        tokenBean.setTxt(AES.encode(gson.toJson(object),FinalValueTool.AESKEY==null?AES.defaultTokes:FinalValueTool.AESKEY));
        // Outer layer: the whole TokenBean, id plus encrypted text, is serialized and encrypted
        // again with a literal key, then sent as the single form field named token.
        String t = AES.encode(gson.toJson(tokenBean),"AES_KEY_16_BYTES");
        RequestCall request = OkHttpUtils.post()
                .url(url)
                .addParams("token",t)
                .build();
        // Runs through OkHttpUtils, which delivers the response or failure to callback.
        request.execute(callback);
    }

    public static void postAndLog( Object object, Callback callback, String url){
        TokenBean tokenBean= new TokenBean();
        // Builds the same two-layer token as post; only the log call differs.
        tokenBean.setToken_id(FinalValueTool.TOKEN_ID == null?"12345678":FinalValueTool.TOKEN_ID);
        Gson gson=new Gson();
        tokenBean.setTxt(AES.encode(gson.toJson(object),FinalValueTool.AESKEY==null? AES.defaultTokes :FinalValueTool.AESKEY));
        String t = AES.encode(gson.toJson(tokenBean),"AES_KEY_16_BYTES");
        // 只记录加密后的内容，不输出token_id
        Log.e("eee",String.valueOf(t));
        RequestCall request = OkHttpUtils.post()
                .url(url)
                .addParams("token",t)
                .build();
        request.execute(callback);
    }

}
