/*
 * Bottom-sheet-style DialogFragment that hosts a PayPwdView. It shows the optional "extra_content"
 * argument above the boxes, keeps the soft keyboard open and focuses the input, and forwards the
 * finished password to the listener given before the dialog is shown. The close button only
 * dismisses the dialog.
 */
package payui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.caltalin.app.R;

/**
 * 输入支付密码的对话框。参数"extra_content"是显示在上方的文字，
 * 输满6位后回调 PasswordInputListener.onInputFinish(密码)
 */
public class PayPasswordDialog extends DialogFragment {
    private PayPwdView.PasswordInputListener listener;

    /**
     * Must be called before the dialog's view is created, because onCreateView hands the listener
     * to PayPwdView once; a later call does not reach the view.
     */
    public void setPasswordInputListener(PayPwdView.PasswordInputListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title bar is removed before the content view is inflated, and the keyboard is forced
        // visible so digits can be typed at once.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        View view = inflater.inflate(R.layout.pay_password_dialog, container, false);
        TextView content = (TextView) view.findViewById(R.id.pay_pwd_content);
        // Arguments are optional; without them the text view keeps its layout text.
        if (getArguments() != null) {
            content.setText(getArguments().getString("extra_content"));
        }
        PayPwdView payPwdView = (PayPwdView) view.findViewById(R.id.pay_pwd_view);
        // The current listener is captured here; it may be null, in which case PayPwdView never
        // calls back.
        payPwdView.setInputCallBack(listener);
        // Focus makes the soft keyboard type into the password view rather than elsewhere in the
        // dialog.
        payPwdView.requestFocus();
        view.findViewById(R.id.pay_pwd_close).setOnClickListener(v -> dismiss());
        return view;
    }
}
