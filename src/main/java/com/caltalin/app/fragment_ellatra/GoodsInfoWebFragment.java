/*
 * Shows a product's detail page from the server in a WebView, using the fragment_item_info_web
 * layout. onCreateView inflates it and initWebView builds the URL from the static
 * merchantsActivity.productId, loads it and applies the settings. Network images stay blocked
 * until GoodsDetailWebViewClient sees the page finish, and that client keeps links from opening
 * new pages. onDestroy destroys the WebView.
 */
package com.caltalin.app.fragment_ellatra;

import com.caltalin.app.tools.FinalValueTool;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caltalin.app.Merchants.merchantsActivity;
import com.caltalin.app.R;

public class GoodsInfoWebFragment extends Fragment {

    public WebView wv_detail;
    private LayoutInflater inflater;
    private WebSettings webSettings;
    String productId=null;


    public void initWebView(View root) {
        // The id comes from merchantsActivity's static field, so it must be set before this view
        // is created.
        String url = FinalValueTool.IP_PORT + "/app/product/info/img?productId="+merchantsActivity.productId;
        Log.e("www", "GoodsInfoWebFragment---"+url );
        wv_detail = (WebView) root.findViewById(R.id.wv_detail);
        wv_detail.setFocusable(false);
        wv_detail.loadUrl(url);
        webSettings = wv_detail.getSettings();
        /*自适应屏幕**/
        webSettings.setLoadWithOverviewMode(true);
        /*设置用户可手动缩放WebView**/
        webSettings.setBuiltInZoomControls(true);
        /*设置支持JavaScript脚本运行**/
        webSettings.setJavaScriptEnabled(true);
        /*设置允许JS自动打开窗口**/
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        /*设置加载图片--无需手动加载，只需要将此项设置true**/
        webSettings.setLoadsImagesAutomatically(true);
        /*设置优先排列HIGH**/
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        /*设置禁止加载网络图片**/
        webSettings.setBlockNetworkImage(true);
        /*其他的一些设置，没必要深究**/
        webSettings.setUseWideViewPort(true);
        // Removes the on-screen zoom buttons but keeps the pinch zoom turned on above.
        webSettings.setDisplayZoomControls(false);
        /*设置使用缓存**/
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        wv_detail.setWebViewClient(new GoodsDetailWebViewClient());

    }


    /**
     * 防止web加载慢，导致图片显示空白样式
     * 当加载结束后，设置WebSettings的setBlockNetworkImage为false，重新加载图片**/
    private class GoodsDetailWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            webSettings.setBlockNetworkImage(false);
        }

        /**
         * Returning true cancels each navigation without handing it elsewhere, so the page never
         * leaves the detail URL.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //拦截所有跳转，不加载新页面
            return true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        // Inflated without a parent, so the container's layout parameters are not applied.
        View root = inflater.inflate(R.layout.fragment_item_info_web, null);
        initWebView(root);
        return root;
    }

    //    释放WebView
    @Override
    public void onDestroy() {
        // Relies on onCreateView having run, since wv_detail is only assigned there.
        super.onDestroy();
        wv_detail.destroy();
    }
}
