/*
 * Extends NumberButton so each click, after the parent's handling, is also passed with this button
 * to one registered listener.
 */
package confirmOrder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import ren.qinc.numberbutton.NumberButton;

public class NumberB extends NumberButton {

    public interface OnNumberClickListener {
        void onNumberClick(View view, NumberB button);
    }
    private OnNumberClickListener listener;

    public NumberB(Context context) {
        super(context);

    }

    public NumberB(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // setOnclicksd must be called before any click, since the listener is used without a null
        // check.
        this.listener.onNumberClick(v,this);

    }
    public void setOnclicksd(OnNumberClickListener onclicksd) {
        this.listener = onclicksd;
    }
}
