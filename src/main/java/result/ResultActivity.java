package result;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.caltalin.app.R;

/**
 * 支付结果. Started by selectpay.SelectPay with the extras:
 *   "success" boolean  true when the order is paid, false otherwise
 *   "price"   String   the amount shown, e.g. "25.80"
 *   "orderId" String   the order number
 * The button goes back to targetActivity (set by indexActivity), clearing the activities above it.
 */
public class ResultActivity extends AppCompatActivity {
    public static Class targetActivity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result_show);
        Intent intent = getIntent();
        boolean success = intent.getBooleanExtra("success", false);
        TextView result = findViewById(R.id.result);
        TextView price = findViewById(R.id.price);
        TextView orderId = findViewById(R.id.orderId);
        result.setText(success ? "支付成功" : "支付失败");
        result.setTextColor(success ? 0xFF2EAD3D : 0xFFE53935);
        price.setText("￥" + intent.getStringExtra("price"));
        orderId.setText(intent.getStringExtra("orderId"));
        findViewById(R.id.backTarget).setOnClickListener(view -> {
            Intent back = new Intent(ResultActivity.this, targetActivity);
            back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(back);
            finish();
        });
    }
}
