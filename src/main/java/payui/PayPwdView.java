/*
 * Numeric EditText that hides its own text and draws a six-cell box instead, with one dot for each
 * digit typed. The length filter caps input at six digits. A TextWatcher redraws after each change
 * and calls the listener when the length reaches six. onDraw does not call super, so the dots are
 * the only sign of the typed text.
 */
package payui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * 6位支付密码输入框：画6个格子，每输入一位显示一个圆点，输满6位回调
 */
public class PayPwdView extends AppCompatEditText {
    private static final int PWD_LENGTH = 6;
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PasswordInputListener listener;

    public interface PasswordInputListener {
        void onInputFinish(String password);
    }

    public PayPwdView(Context context) {
        this(context, null);
    }

    public PayPwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.GRAY);
        dotPaint.setColor(Color.BLACK);
        setBackgroundColor(Color.WHITE);
        setCursorVisible(false);
        // Transparent text and a hidden cursor keep the real digits invisible even if the text
        // were drawn.
        setTextColor(Color.TRANSPARENT);
        // Numeric password input asks the keyboard for digits only.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Typing beyond six characters is rejected, so the length seen by the watcher never
        // exceeds PWD_LENGTH.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PWD_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Redraws so the dot count follows each insert or delete.
                invalidate();
                // Fires on every change that leaves exactly six digits, so deleting one and
                // retyping fires again with the new password.
                if (s.length() == PWD_LENGTH && listener != null) {
                    listener.onInputFinish(s.toString());
                }
            }
        });
    }

    public void setInputCallBack(PasswordInputListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Each cell is an equal share of the width: a 600 px wide view gives 100 px cells, with
        // dividers at x = 100, 200, 300, 400 and 500.
        float cell = (float) width / PWD_LENGTH;
        // The outline is inset by 1 px so half of the 2 px stroke is not clipped at the view
        // edges.
        canvas.drawRect(1, 1, width - 1, height - 1, borderPaint);
        for (int i = 1; i < PWD_LENGTH; i++) {
            canvas.drawLine(cell * i, 0, cell * i, height, borderPaint);
        }
        int length = getText() == null ? 0 : getText().length();
        for (int i = 0; i < length; i++) {
            // The dots are centred in the first length cells; with 100 px cells and an 80 px
            // height, dot i sits at x = 50 + 100i, y = 40 with radius 10.
            canvas.drawCircle(cell * i + cell / 2, height / 2f, Math.min(cell, height) / 8, dotPaint);
        }
    }
}
