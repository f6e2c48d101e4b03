// Stand-in for the XRecyclerView library (com.jcodecraeer.xrecyclerview, not served): pull-to-refresh header row.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class ArrowRefreshHeader extends LinearLayout {

    static final int STATE_NORMAL = 0;
    static final int STATE_RELEASE_TO_REFRESH = 1;
    static final int STATE_REFRESHING = 2;

    private final ImageView arrow;
    private final ProgressBar progressBar;
    private final TextView status;
    private final int contentHeight;
    private int state = STATE_NORMAL;

    ArrowRefreshHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // The content sits at the bottom and is revealed as the row grows from zero height.
        setGravity(Gravity.BOTTOM);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        contentHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        arrow = new ImageView(context);
        content.addView(arrow, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(View.GONE);
        content.addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        status = new TextView(context);
        status.setPadding(contentHeight / 6, 0, 0, 0);
        content.addView(status, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentHeight));
        setState(STATE_NORMAL);
    }

    void setArrowImageView(int resId) {
        arrow.setImageResource(resId);
    }

    int getState() {
        return state;
    }

    int getVisibleHeight() {
        return getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = Math.max(0, height);
        setLayoutParams(lp);
    }

    private void setState(int newState) {
        state = newState;
        arrow.setVisibility(newState == STATE_REFRESHING ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(newState == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        arrow.setRotation(newState == STATE_RELEASE_TO_REFRESH ? 180f : 0f);
        if (newState == STATE_REFRESHING) {
            status.setText("正在刷新...");
        } else if (newState == STATE_RELEASE_TO_REFRESH) {
            status.setText("释放立即刷新");
        } else {
            status.setText("下拉刷新");
        }
    }

    // Follows the finger while the list is at its top.
    void onMove(float delta) {
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight(getVisibleHeight() + (int) delta);
            if (state < STATE_REFRESHING) {
                setState(getVisibleHeight() > contentHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
            }
        }
    }

    // Called when the finger lifts; returns true when this release starts a refresh.
    boolean releaseAction() {
        boolean started = false;
        if (state < STATE_REFRESHING && getVisibleHeight() > contentHeight) {
            setState(STATE_REFRESHING);
            started = true;
        }
        // The height jumps straight to its end value here, whereas the library's header animates
        // back to it.
        setVisibleHeight(state == STATE_REFRESHING ? contentHeight : 0);
        return started;
    }

    void refreshComplete() {
        // Goes straight back to the pull hint with zero height, whereas the library's header first
        // shows a refresh-done state and resets it after a short delay.
        setState(STATE_NORMAL);
        setVisibleHeight(0);
    }
}
