/*
 * Acts as the seeded shop owner for the merchant tests. It logs in through the real login screen,
 * then copies the session into the static fields that RequestHelper and AES read. With that
 * session it posts encrypted calls through RequestHelper, creates and cleans up categories and
 * products on the server, and feeds picked images back to activities. login must run before call,
 * newCategory or newProduct, since every call uses the session it sets. Asynchronous callbacks
 * write into one-element arrays, and Idle.until waits until the array is filled.
 */
package ellatra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caltalin.app.Idle;
import com.caltalin.app.R;
import com.caltalin.app.fragmentlogin.PassLoginActivity;
import com.caltalin.app.tools.FinalValueTool;
import com.tools.AES;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import request2.RequestHelper;

/** The seed shop owner (13800138000, shop 1) for the merchant tests: login, server calls, products, picked images. */
public class Owner {

    /** Logs in through PassLoginActivity and fills the session as indexActivity.onResume does. */
    public static void login() throws Exception {
        PassLoginActivity login = Robolectric.buildActivity(PassLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.inputTelTv)).setText("13800138000");
        ((EditText) login.findViewById(R.id.inputPassWordTv)).setText("abc12345");
        login.findViewById(R.id.login).performClick();
        // The login screen finishes after a successful login; by then its prefs hold the session.
        Idle.until(login::isFinishing);
        SharedPreferences prefs = login.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // Each session value falls back to "" when its key is missing from the prefs.
        RequestHelper.userId = AES.USERID = prefs.getString("userId", "");
        RequestHelper.tokenId = AES.defaultkey = prefs.getString("identity", "");
        RequestHelper.aesKey = AES.defaultToke = prefs.getString("secretKey", "");
    }

    /** Posts body with the session and returns the decrypted reply. */
    public static JSONObject call(String path, Object body) throws Exception {
        // A one-element array lets the anonymous callback hand its result out to this method.
        String[] reply = new String[1];
        RequestHelper.post(body, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // An error becomes a reply with success false and the exception's text, so the
                // wait below still ends.
                reply[0] = "{\"success\":false,\"errorMsg\":\"" + e + "\"}";
            }

            @Override
            public void onResponse(String response, int id) {
                // The reply's "token" field is decrypted with the session key that login stored.
                reply[0] = AES.decode(JSON.parseObject(response).getString("token"), RequestHelper.aesKey);
            }
        }, FinalValueTool.IP_PORT + path);
        Idle.until(() -> reply[0] != null);
        return JSON.parseObject(reply[0]);
    }

    /**
     * Takes alternating keys and values: map("shopId", 1, "name", "x") gives {shopId=1, name=x}.
     * An odd count throws ArrayIndexOutOfBoundsException, and a key that is not a String throws
     * ClassCastException.
     */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /**
     * Ids of the categories made by newCategory, kept until removeProducts deletes them. The list
     * is static, so it is shared by every test in the JVM.
     */
    private static final java.util.List<Integer> created = new java.util.ArrayList<>();

    public static int newCategory() throws Exception {
        // The reply's data field holds the new category's id.
        int id = call("/productCat/addproductCat", map("shopId", 1, "name", "分类" + System.nanoTime())).getIntValue("data");
        created.add(id);
        return id;
    }

    /** Deletes the categories made here and their products, so that the shop's customers see its seed products. */
    public static void removeProducts() throws Exception {
        // For each created category: list its products, delete each one by productId, then delete
        // the category itself. A null product list skips straight to deleting the category.
        for (int category : created) {
            com.alibaba.fastjson.JSONArray list = call("/productCat/productlist", map("shopId", 1, "productCategory", category)).getJSONArray("data");
            for (int i = 0; list != null && i < list.size(); i++) {
                call("/productCat/productDelete", map("productId", list.getJSONObject(i).getIntValue("productId")));
            }
            call("/productCat/delete", map("id", category));
        }
        // Cleared so that a second call does not try to delete the same categories again.
        created.clear();
    }

    public static File image() throws Exception {
        // A new temporary .jpg file is made on every call.
        File file = File.createTempFile("picked", ".jpg");
        Files.write(file.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        return file;
    }

    /** Uploads a cover and a description image for shop 1, then adds the product; returns its id. */
    public static int newProduct(int category, String name) throws Exception {
        // The cover image and the description image are uploaded one after the other, each waited
        // on before the next. The reply only marks that the upload finished.
        for (String path : new String[]{"/productCat/addproductImg", "/productCat/addproductDescImg"}) {
            String[] reply = new String[1];
            OkHttpUtils.post().url(FinalValueTool.IP_PORT + path).addParams("shopId", "1")
                    .addFile("files", "a.jpg", image()).build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            reply[0] = "error";
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            reply[0] = response;
                        }
                    });
            Idle.until(() -> reply[0] != null);
        }
        // The product's id is read from data.productId in the reply.
        return call("/productCat/addproduct", map("shopId", 1, "productName", name, "productCateGory", category,
                "normalPrice", "20", "promotionPrice", "18", "produuctAmount", 8, "pom", "[红色XL-5, 蓝色L-3]",
                "productDesc", "测试商品", "productRegion", "浙江")).getJSONObject("data").getIntValue("productId");
    }

    /** Lays the list out tall enough for every row and returns the row of adapter position i. */
    public static View row(RecyclerView list, int i) {
        // Measures and lays out the list at exactly 1080 × 20000, so rows of ordinary height all
        // get a view holder. A position with no holder returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
        return holder == null ? null : holder.itemView;
    }

    /** Presses an image button, picks two images in its dialog and uploads them. */
    public static void upload(FragmentActivity a, int buttonId) throws Exception {
        a.findViewById(buttonId).performClick();
        // Runs pending main-looper work, so the dialog fragment opened by the click has been added
        // before the list of fragments is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = a.getSupportFragmentManager().getFragments();
        // The last fragment in the list is taken to be the dialog that was just opened.
        DialogFragment dialog = (DialogFragment) fragments.get(fragments.size() - 1);
        dialog.getDialog().findViewById(R.id.upimgs).performClick();
        // Two images are picked, so the dialog is expected to show two previews.
        pick(a, image(), image());
        assertEquals(2, ((LinearLayout) dialog.getDialog().findViewById(R.id.Linearup)).getChildCount());
        dialog.getDialog().findViewById(R.id.upbutton).performClick();
        // The button's text turns to "上传成功" once the upload has gone through.
        Idle.until(() -> "上传成功".equals(((Button) a.findViewById(buttonId)).getText().toString()));
        assertEquals("上传成功", ((Button) a.findViewById(buttonId)).getText().toString());
    }

    /** Answers the image picker the activity (or its fragment) started with these files, as the media store does. */
    public static void pick(Activity activity, File... files) {
        Robolectric.setupContentProvider(Media.class, "picked");
        // The most recent activity started for a result is the picker, and the result is delivered
        // against its request intent.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent data = new Intent();
        ClipData clip = null;
        for (File file : files) {
            ClipData.Item item = new ClipData.Item(Uri.parse("content://picked" + file.getPath()));
            if (clip == null) {
                clip = new ClipData("images", new String[]{"image/*"}, item);
            } else {
                clip.addItem(item);
            }
        }
        data.setClipData(clip);
        // Delivers RESULT_OK with the clip, as if the user had confirmed the selection.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, data);
    }

    /** The media store's answer for a picked image: its file path (the Uri's path) in the DATA column. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{uri.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
