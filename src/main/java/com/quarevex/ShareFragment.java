/*
 * Fragment that inflates a share layout with two round images and sets up a WeChat API handle when
 * its view is created. Tapping either image builds a webpage message with a title, description and
 * logo thumbnail, and sends it to WeChat. The choice of image decides whether the message goes to
 * the timeline or to a chat session. onCreateView must run before share(), because the api field
 * is only assigned there.
 */
package com.quarevex;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bririvex.app.messageslist.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.hdodenhof.circleimageview.CircleImageView;

public class ShareFragment extends Fragment implements View.OnClickListener {
    CircleImageView weibu;
    CircleImageView weifu;

    /**
     * The same app id is used both to create the API handle and to register it.
     */
    public static final String WXAPPID = "YOUR_WX_APP_ID";
    private IWXAPI api;


    @Override
    public void onClick(View v) {
        boolean toTimeline = false;
        // The view id, not the view object, picks the target, so only the two ids registered in
        // onCreateView lead to a share.
        if (R.id.weibu == v.getId()) {
            toTimeline = true;
        } else if (R.id.weifu == v.getId()) {
            toTimeline = false;
        } else {
            // Clicks from any other view return here without sending anything.
            return;
        }
        share(toTimeline);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share_layout, container, false);
        // api is null until this line runs, and share() dereferences it without a check.
        api = WXAPIFactory.createWXAPI(getActivity(), WXAPPID, true);
        // Registering the app id comes before any sendReq call, and both happen only after the
        // view is inflated.
        api.registerApp(WXAPPID);
        weibu = view.findViewById(R.id.weibu);
        weifu = view.findViewById(R.id.weifu);
        weibu.setOnClickListener(this);
        weifu.setOnClickListener(this);
        return view;
    }

    public void share(boolean toTimeline) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = "www.shop.example";// 这里填分享的链接地址
        WXMediaMessage message = new WXMediaMessage(webpageObject);
        message.title = "示例应用";
        message.description = "农产品";
        // The thumbnail is decoded from the logo mipmap on every share and is not cached between
        // calls.
        message.setThumbImage(BitmapFactory.decodeResource(getResources(), R.mipmap.logo));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());// 用于唯一标识一个请求
        req.message = message;
        // weibu sends to the timeline and weifu to a chat.
        req.scene = toTimeline?SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
        // The request goes out immediately, and the boolean returned by sendReq is ignored.
        api.sendReq(req);
        // This logs "sharetrue" for the timeline and "sharefalse" for a chat.
        Log.e("eeee", "share" + toTimeline);
    }
}
