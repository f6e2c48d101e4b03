/*
 * Home screen fragment with a search box, six category tiles, a cart icon that requires login, and
 * a one-time advert-category fetch. When the view is created it posts an encrypted token to the
 * advert-category endpoint. The callback decrypts the reply and saves its data array to the
 * parentAdvertCat preferences, where other screens can read it. onResume turns focus off on the
 * search box and a touch turns it back on, so the soft keyboard appears only after the user taps
 * the field.
 */
package com.caltalin.app.fragmentIndex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.arlib.floatingsearchview.suggestions.SearchSuggestionsAdapter;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.caltalin.app.R;
import com.caltalin.app.Search.SearchActivity;
import com.caltalin.app.fragmentlogin.PassLoginActivity;
import com.caltalin.app.test.TokenBean;
import com.caltalin.app.testjd.TypeSearchActivity;
import com.caltalin.app.tomall.minsdd;
import com.caltalin.app.tools.FinalValueTool;
import com.caltalin.app.tools.advertisementbean;
import com.caltalin.app.tools.en_Coder;
import com.tools.AES;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Acts as its own listener for clicks, editor actions and suggestion binding, so each handler has
 * to tell sources apart by view id.
 */
public class Index_fragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener, SearchSuggestionsAdapter.OnBindSuggestionCallback {

    private EditText searchView;

    private View cartI;
    /**
     * Read by getadvertisementbean and getimage, so it has to be assigned before either of them is
     * called.
     */
    private SharedPreferences sharedPreferences;
    List<advertisementbean> gso;
    List<advertisementbean> ten;
    /**
     * Cleared in onDestroy when it has been set.
     */
    List<advertisementbean> list_adv;
    List<advertisementbean> class_image;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.index_fragment, container, false);

        Log.e("onCreateView","1");
        searchView = (EditText) view.findViewById(R.id.searchView);
        ImageView searchButton = (ImageView) view.findViewById(R.id.testchao);
        ImageView img2 = (ImageView) view.findViewById(R.id.imageView2);
        ImageView img3 = (ImageView) view.findViewById(R.id.imageView3);
        ImageView img4 = (ImageView) view.findViewById(R.id.imageView4);
        ImageView ten1 = (ImageView) view.findViewById(R.id.ten1);
        ImageView ten2 = (ImageView) view.findViewById(R.id.ten2);
        ImageView ten3 = (ImageView) view.findViewById(R.id.ten3);
        ImageView gens = (ImageView) view.findViewById(R.id.gens);

        cartI = view.findViewById(R.id.cartI);

        searchButton.setOnClickListener(this);
        img2.setOnClickListener(this);
        img3.setOnClickListener(this);
        img4.setOnClickListener(this);
        ten1.setOnClickListener(this);
        ten2.setOnClickListener(this);
        ten3.setOnClickListener(this);

        // Focus is switched off in onResume, so the first touch (ACTION_DOWN) makes the field
        // focusable again; focus and the keyboard are then requested on every touch event.
        searchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    searchView.setFocusable(true);
                    searchView.setFocusableInTouchMode(true);
                }
                searchView.requestFocus();
                InputMethodManager inputManager =
                        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(searchView, 0);
                // Returning true consumes the event, so the EditText's own touch handling does not
                // run; this listener does the focusing and shows the keyboard itself.
                return true;
            }
        });
        searchView.setOnEditorActionListener(this);
        cartI.setOnClickListener(this);

        // The reply is not used directly by this fragment; sendRequest stores it in preferences
        // for later readers.
        sendRequest(createTokenBean(), "/portal/allAdvertCat");


        return view;
    }

    @Override
    public void onBindSuggestion(View suggestionView, ImageView leftIcon, TextView textView,
                                 SearchSuggestion item, int itemPosition) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (list_adv != null)
            list_adv.clear();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Dropping focus here stops the keyboard from opening on its own when the user returns to
        // this screen; the touch listener restores focus on demand.
        searchView.setFocusable(false);
        searchView.setFocusableInTouchMode(false);
    }


    /**
     * 构造带缓存的OkHttpClient，，请求网络使用
     *
     * @param path 缓存目录
     */
    public OkHttpClient caches_image(String path) {
        File sdcache = new File(path);
        if (!sdcache.exists()) {
            sdcache.mkdirs();
        }
        // The cache is sized from the heap limit rather than disk space; for example, a 256 MB
        // maxMemory gives a 32 MB disk cache.
        long cacheSize = Runtime.getRuntime().maxMemory() / 8;
        return new OkHttpClient.Builder()
                .cache(new Cache(sdcache, cacheSize))
                .build();

    }


    /**
     * Builds the request token: the global token id, or a fixed fallback id when none is set, plus
     * the AES-encoded JSON form of an empty string.
     */
    public TokenBean createTokenBean() {
        TokenBean bean = new TokenBean();
        String id = FinalValueTool.TOKEN_ID;
        bean.setToken_id(id == null ? "12345678" : id);
        bean.setTxt(AES.encode(JSONObject.toJSONString(""), FinalValueTool.AESKEY));
        return bean;
    }


    public void sendRequest(TokenBean bean, String url) {
        // Replaces the shared OkHttpUtils client on every call, so any other request made through
        // OkHttpUtils afterwards uses this client too.
        OkHttpUtils.initClient(en_Coder.getOkHttpClient(getActivity()));
        //回复可能在离开页面后到达
        final Context context = getActivity().getApplicationContext();
        OkHttpUtils.post()
                .url(FinalValueTool.IP_PORT + url)
                .addParams("token", AES.encode(JSON.toJSONString(bean), "AES_KEY_16_BYTES"))
                .build()
                .connTimeOut(5000)
                .readTimeOut(5000)
                .writeTimeOut(5000)
                .execute(new StringCallback() {
                    // Network failures are silent here: no toast is shown and the stored advert
                    // data is left unchanged.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(final String response, int id) {
                        try {
                            Log.d("uuu",response.toString());
                            //获取返回信息并解密
                            JSONObject responseJSON = JSONObject.parseObject(response);
                            // The reply is a JSON wrapper whose "token" field holds AES-encoded
                            // JSON carrying "success", "data" and "errorMsg".
                            JSONObject jsonObject = JSONObject.parseObject(AES.decode(responseJSON.getString("token"), FinalValueTool.AESKEY));
                            //将获取到的广告位置信息进行存储
                            if (jsonObject.getBoolean("success")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                Log.e("json", jsonArray.toString() + " ");

                                // Each successful reply overwrites the previous "Json" value, and
                                // commit writes it synchronously before the callback returns.
                                SharedPreferences.Editor editor = context.getSharedPreferences("parentAdvertCat", Context.MODE_PRIVATE).edit();
                                editor.putString("Json", jsonArray.toString());
                                editor.commit();


                            } else {
                                String errorMsg = jsonObject.getString("errorMsg");
                                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // Any failure while parsing, decoding or reading fields, such as a
                            // missing "token" or "success", falls through to this generic busy
                            // toast.
                            Toast.makeText(context, "系统繁忙! 请稍后再试", Toast.LENGTH_SHORT).show();
                            Log.e("eee", e.getMessage(), e);
                        }
                    }
                });
    }


    /**
     * 该方法是通过从sharePreference中获取存储数据，顺便封装到一个List集合里面
     *
     * @param key        存储的键名
     * @param categoryId 要获取广告的分类id
     * @return
     */
    public List<advertisementbean> getadvertisementbean(String key, int categoryId) {
        // Each stored string is parsed as a JSON advert, and only the entries whose categoryId
        // matches are kept. For example, with stored ids 3, 5 and 3 and categoryId 3, the result
        // holds two beans built from their url, pic and title.
        Set<String> set = sharedPreferences.getStringSet(key, null);
        int length = set.size();
        List<advertisementbean> results = new ArrayList<>();
        for (Object o : set) {
            String trim = o.toString().trim();
            JSONObject jsonObject = JSON.parseObject(trim);//解析
            // getInteger returns an Integer, which is unboxed here, so an entry with no categoryId
            // raises an exception.
            int i = jsonObject.getInteger("categoryId");
            if (i == categoryId)
                results.add(new advertisementbean(jsonObject.getString("url"), i, jsonObject.getString("pic"), jsonObject.getString("title")));
        }
        return results;

    }

    /**
     * 该方法是通过从sharePreference中获取存储数据，顺便封装到一个数组里面
     *
     * @param key 存储的键名
     * @return
     */
    public String[] getimage(String key) {
        Set<String> set = sharedPreferences.getStringSet(key, null);
        // The array order follows the set's iteration order, which the Set contract does not fix,
        // so callers should not rely on position.
        String[] results = new String[set.size()];
        int i = 0;
        for (Object o : set) {
            String trim = o.toString().trim();
            results[i] = trim;
            i++;
        }
        return results;
    }


    @Override
    public void onClick(View v) {
        String category = null;
        // This is the default target for every tile; the search button replaces it, and the cart
        // branch starts its own activity instead.
        Intent intent = new Intent(getContext(), TypeSearchActivity.class);
        switch (v.getId()) {
            case R.id.testchao:
                intent = new Intent(getContext(), SearchActivity.class);
                intent.putExtra("Search", searchView.getText().toString());
                Log.e("eeee", "srvd");
                getActivity().startActivity(intent);

                // Returns early so the shared startActivity after the switch does not launch a
                // second screen.
                return;
            case R.id.imageView2:
                category = "水果";
                break;
            case R.id.imageView3:
                category = "蛋奶";
                break;
            case R.id.imageView4:
                category = "水产";
                break;
            case R.id.ten1:
                category = "蔬菜";
                break;
            case R.id.ten2:
                category = "干果";
                break;
            case R.id.ten3:
                category = "粮油";
                break;

            case R.id.cartI:
                // A null or empty USERID counts as logged out, so the user is sent to the password
                // login screen instead of the cart.
                if ((FinalValueTool.USERID == null) || FinalValueTool.USERID.equals("")) {
                    Toast.makeText(getActivity(), "请登录!", Toast.LENGTH_LONG).show();
                    Intent intent2 = new Intent(getActivity(), PassLoginActivity.class);
                    startActivity(intent2);
                    return;
                } else {
                    Intent intent1 = new Intent(getActivity(), minsdd.class);
                    startActivity(intent1);
                }

                break;
        }
        // The cart branch has already started its own activity. Any other id starts the
        // typed-search screen, with the "name" extra only when a category tile was tapped.
        if (R.id.cartI != v.getId()) {
            if (category != null)
                intent.putExtra("name", category);
            startActivity(intent);
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Fires for any editor action, whatever the actionId, and hands the current text to the
        // search screen just as the search button does.
        Intent intent = new Intent(getContext(), SearchActivity.class);
        intent.putExtra("Search", searchView.getText().toString());
        getActivity().startActivity(intent);
        return true;
    }

    @Override
    public void onStop() {

        super.onStop();

    }


}
