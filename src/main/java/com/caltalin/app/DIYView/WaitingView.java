/*
 * Undimmed dialog with no window background that shows one 120-pixel image and spins it while the
 * dialog is visible. show starts a worker thread that posts a message to a Handler every 50 ms for
 * as long as isShowing is true. Each message adds 6 degrees, so a full turn takes 60 ticks, about
 * 3 seconds. Key events are passed to an optional OnMyKeyListener.
 */
package com.caltalin.app.DIYView;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caltalin.app.R;

public class WaitingView extends Dialog {
    private ImageView imageView;//图片
    private OnMyKeyListener onMyKeyListener;//监听
    /**
     * Never reset, so each new show continues spinning from the last angle.
     */
    private float angle=0;//角度

    public WaitingView(@NonNull Context context) {
        super(context);
        createView();
    }

    public WaitingView(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        createView();
    }

    protected WaitingView(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        createView();
    }

    /**
     * Called from every constructor, so the content and window settings exist before the first
     * show.
     */
    public View createView(){
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView = new ImageView(getContext());
        imageView.setLayoutParams(new LinearLayout.LayoutParams(120,120));
        imageView.setImageResource(R.drawable.waiting_view);
        linearLayout.addView(imageView);
        linearLayout.setGravity(Gravity.CENTER);
        setContentView(linearLayout);
        getWindow().setDimAmount(0f);
        getWindow().setBackgroundDrawable(null);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return false;
            }
        });
        // Notifies onMyKeyListener on every key event, down and up alike, and returns false so the
        // dialog's own key handling still runs.
        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (onMyKeyListener != null)
                    onMyKeyListener.onKey();
                return false;
            }

        });
        return linearLayout;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 打开dialog
     */
    @Override
    public void show() {
        super.show();
        new Thread(){
            @Override
            public void run() {
                Bundle bundle;
                Message msg;
                // The loop ends at the first check after dismissal. Each call to show starts its
                // own thread.
                while(isShowing()){
                    try {
                        sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    bundle = new Bundle();
                    bundle.putBoolean("isClose", true);
                    msg = new Message();
                    msg.setData(bundle);
                    // Rotation happens on the handler's thread, never on this worker.
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * 利用线程不停的改变图片角度，达到滚动效果
     */
    private Handler handler = new Handler(){
        // A Handler built with no arguments binds to the looper of the thread that constructs the
        // dialog, so this runs there. Only messages with isClose set to true rotate the image.
        public void handleMessage(android.os.Message msg) {
            if(msg.getData().getBoolean("isClose")){
                angle+=6f;
                imageView.setRotation(angle);
            }

        };
    };

    /**
     * 监听键盘
     * @return
     */
    public OnMyKeyListener getOnMyKeyListener() {
        return onMyKeyListener;
    }

    public void setOnMyKeyListener(OnMyKeyListener onMyKeyListener) {
        this.onMyKeyListener = onMyKeyListener;
    }

    public interface OnMyKeyListener{
        void onKey();
    }
}
