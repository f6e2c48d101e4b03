/*
 * Runs the checkout after the order confirmation page. onCreate reads the order from the intent,
 * lists three pay modes and fetches the balance, preselecting the wallet when it covers the total.
 * Paying first creates a pending order with a fresh number and keeps that number, so repeated taps
 * pay the same order. The wallet then checks for a pay password, asks for it and charges the
 * order, while the other two modes end as unpaid. Every reply passes through decode, which may
 * send the user to log in and return null, so callbacks stop there.
 */
package selectpay;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caltalin.app.R;
import com.caltalin.app.fragmentlogin.PassLoginActivity;
import com.caltalin.app.tools.FinalValueTool;
import com.caltalin.app.tools.en_Coder;
import com.tools.AES;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import adapter.PayModeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.AppOrderPayBean;
import model.Paymodei;
import model.alipayModel;
import model.carModel;

import okhttp3.Call;

import payui.PayPasswordDialog;
import payui.PayPwdView;

import request2.AlipayOrderUtil;
import request2.RequestHelper;

import result.ResultActivity;

/**
 * 选择支付方式（确认订单页打开）。支付宝、微信、余额三种，余额够时默认选余额。
 * 确认支付：先创建订单（待付款），余额支付再输入支付密码扣款；支付宝、微信在本机无法支付，订单保持待付款。
 * 最后把结果交给 ResultActivity。
 * 接口（FinalValueTool.IP_PORT，en_Coder.postAndLog）：
 *   /user/userWallet      {userId}                                                  data = 余额
 *   /AppOrder/addOrder    {type(1 购物车 2 立即购买), orders:[AppOrderPayBean]}       success
 *   /userSafety/saftyInfo {userId}                                                  data.hasPayPassword
 *   /AppOrder/payOrder    {userId, transactionSingleNum, paymentPwd, paymentPrice}  success，失败时 errorMsg
 */
public class SelectPay extends AppCompatActivity {
    //没有设置支付密码时打开的页面（indexActivity 设置）
    public static Class payPasswordActivity;
    //余额支付那一行的选择框（PayModeAdapter 设置）
    public static CheckBox selectedBox;

    /**
     * Supplies the product name and description shown for the order; cartItems supplies the lines
     * sent to addOrder.
     */
    private carModel orderItem;//订单名称、描述
    private ArrayList<carModel> cartItems;
    private double prices;
    /**
     * Sent as the addOrder "type"; the intent default is 1.
     */
    private int type;
    private String userId;
    private int couponMainId;
    private int addressId;

    private RecyclerView recyclerView;
    private List<Paymodei> payModes = new ArrayList<>();
    private PayModeAdapter adapter;
    /**
     * Kept as a field so the balance reply and selectPayMode can update the wallet row and its
     * checked flag directly.
     */
    private Paymodei wallet;//余额支付，checked 是它有没有选中
    /**
     * Stays false until the balance reply arrives, so the wallet cannot be chosen before then.
     */
    private boolean walletEnough = false;//余额够不够付
    /**
     * 0 means nothing is chosen yet; pay() refuses to continue while it is 0.
     */
    private int payMode = 0;//1 支付宝 2 微信 3 余额
    /**
     * Set only after addOrder succeeds; while it is null, pay() creates a new order.
     */
    private String transactionSingleNum = null;//订单创建后的支付单号
    private PayPasswordDialog passwordDialog;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_pay_layout);
        Intent intent = getIntent();
        // The intent must carry "cra", "lists" and "userId": all three are used without null
        // checks later.
        orderItem = (carModel) intent.getSerializableExtra("cra");
        cartItems = (ArrayList<carModel>) intent.getSerializableExtra("lists");
        prices = intent.getDoubleExtra("prices", 0);
        type = intent.getIntExtra("type", 1);
        userId = intent.getStringExtra("userId");
        couponMainId = intent.getIntExtra("couponMainId", 0);
        addressId = intent.getIntExtra("AddressId", 0);

        findViewById(R.id.select_pay_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.select_pay_price)).setText("￥" + String.format("%.2f", prices));
        findViewById(R.id.select_pay_commit).setOnClickListener(v -> pay());

        payModes.add(new Paymodei(1, "支付宝支付", R.mipmap.ic_launcher));
        payModes.add(new Paymodei(2, "微信支付", R.mipmap.ic_launcher));
        wallet = new Paymodei(3, "余额支付", R.mipmap.ic_launcher);
        wallet.balanceText = "余额加载中";
        wallet.checked = false;
        // The wallet is added last, so it is the third row.
        payModes.add(wallet);
        recyclerView = findViewById(R.id.pay_mode_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PayModeAdapter(this, payModes, R.layout.pay_mode_row);
        adapter.setOnItemClickListener((view, position, item) -> selectPayMode((Paymodei) item));
        recyclerView.setAdapter(adapter);
        // The balance request starts right away; its reply may arrive after the user has picked a
        // mode.
        loadBalance();
    }

    /**
     * 读余额，余额够就默认用余额支付
     */
    private void loadBalance() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        en_Coder.postAndLog(map, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.w("onError", e);
            }

            @Override
            public void onResponse(String response, int id) {
                // A null result means decode already showed a message or opened the login page.
                JSONObject json = decode(response);
                if (json == null) {
                    return;
                }
                if (!json.getBoolean("success")) {
                    Toast.makeText(SelectPay.this, json.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                    return;
                }
                double balance = json.getDoubleValue("data");
                wallet.balanceText = "可用余额 ￥" + String.format("%.2f", balance);
                // For example, a balance of 30.00 against a total of 25.80 makes walletEnough
                // true.
                walletEnough = balance >= prices;
                // The wallet is preselected only if the user has not chosen a mode while the
                // balance was loading.
                if (walletEnough && payMode == 0) {
                    payMode = 3;
                }
                wallet.checked = payMode == 3;
                // Only the wallet row is rebound, to show the new balance text and checked state.
                adapter.notifyItemChanged(payModes.indexOf(wallet));
            }
        }, FinalValueTool.IP_PORT + FinalValueTool.WALLET_INTI_INTERFACE);
    }

    /**
     * 选一种支付方式，只有一个选择框是选中的
     */
    private void selectPayMode(Paymodei item) {
        // The wallet can be chosen only when the loaded balance covers the total; a mode already
        // chosen is left as it was.
        if (item.id == 3 && !walletEnough) {
            Toast.makeText(this, "余额不足", Toast.LENGTH_SHORT).show();
            return;
        }
        payMode = item.id;
        // wallet.checked is kept in step so the adapter rebinds the wallet row with the right
        // state.
        wallet.checked = payMode == 3;
        // The checkboxes of the rows on screen are set directly, leaving only the chosen mode
        // checked.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            Paymodei mode = payModes.get(recyclerView.getChildAdapterPosition(child));
            ((CheckBox) child.findViewById(R.id.paybox)).setChecked(mode.id == payMode);
        }
    }

    /**
     * 确认支付：订单还没创建就先创建
     */
    private void pay() {
        // Nothing is sent until a mode is chosen, either by the user or by the balance preselect.
        if (payMode == 0) {
            Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
            return;
        }
        // Once an order exists, a later tap skips addOrder and reuses the stored number, so a
        // failed password attempt does not create a second order.
        if (transactionSingleNum == null) {
            createOrder();
        } else {
            payCreated();
        }
    }

    private void createOrder() {
        // The number is made before the request but stored only on success, so a failed addOrder
        // leaves transactionSingleNum null and the next tap makes a new number.
        final String num = AlipayOrderUtil.generateOrderId();
        List<AppOrderPayBean> orders = new ArrayList<>();
        for (carModel item : cartItems) {
            AppOrderPayBean bean = new AppOrderPayBean();
            bean.orderId = item.orderId;
            bean.transactionSingleNum = num;
            // The goods, shop and user ids arrive as strings and must be numeric, or
            // Integer.valueOf throws NumberFormatException.
            bean.productExtId = Integer.valueOf(item.GoodsInfo_id);
            bean.shopId = Integer.valueOf(item.StoreInfo_id);
            bean.shopName = item.StoreInfo_name;
            bean.cartNumber = item.count;
            bean.shopcartId = item.shopcartId;
            // The line total is unit price times quantity, e.g. 12.90 × 2 = 25.80, while
            // orderPrice carries the whole payment total on every line.
            bean.totalprice = item.prime_price * item.count;
            bean.orderPrice = prices;
            bean.message = item.meg;
            bean.postFee = 0.0;
            // The chosen mode is recorded in the order, and the status starts at 1, pending
            // payment.
            bean.paymentType = payMode;
            bean.paymentStatus = 1;//待付款
            bean.userId = Integer.valueOf(userId);
            bean.couponPersonId = couponMainId;
            bean.addressId = addressId;
            orders.add(bean);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("orders", orders);
        // A new loading dialog is made for each request, and each callback closes the one stored
        // in the field.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setLoadingText("提交订单...").show();
        en_Coder.postAndLog(map, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadingDialog.close();
                Toast.makeText(SelectPay.this, "网络错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                loadingDialog.close();
                JSONObject json = decode(response);
                if (json == null) {
                    return;
                }
                if (!json.getBoolean("success")) {
                    Toast.makeText(SelectPay.this, json.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The number is kept only after the server accepts the order, then payment goes on
                // at once.
                transactionSingleNum = num;
                payCreated();
            }
        }, FinalValueTool.IP_PORT + "/AppOrder/addOrder");
    }

    /**
     * 订单已创建（待付款）：余额支付要支付密码；支付宝、微信在本机无法支付
     */
    private void payCreated() {
        // Only the wallet mode goes on to payment here; the other two modes show an unpaid result
        // for the order just created.
        if (payMode == 3) {
            checkPayPassword();
        } else {
            Toast.makeText(this, (payMode == 1 ? "支付宝" : "微信") + "支付未完成，可在我的订单中继续付款", Toast.LENGTH_LONG).show();
            // The order number is already set at this point, so the result page shows it.
            showResult(false);
        }
    }

    private void checkPayPassword() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        en_Coder.postAndLog(map, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(SelectPay.this, "网络错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject json = decode(response);
                if (json == null) {
                    return;
                }
                if (!json.getBoolean("success")) {
                    // Error code -1023 gets the same prompt as a reply whose data reports no pay
                    // password.
                    Integer errorCode = json.getInteger("errorCode");
                    if (errorCode != null && errorCode == -1023) {
                        setPayPassword();
                        return;
                    }
                    Toast.makeText(SelectPay.this, json.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                } else if (!json.getJSONObject("data").getBoolean("hasPayPassword")) {
                    setPayPassword();
                } else {
                    Bundle bundle = new Bundle();
                    // The dialog's heading shows the total with two decimals, e.g. "余额支付：¥ 25.80".
                    bundle.putString("extra_content", "余额支付：¥ " + String.format("%.2f", prices));
                    passwordDialog = new PayPasswordDialog();
                    passwordDialog.setArguments(bundle);
                    passwordDialog.setPasswordInputListener(new PayPwdView.PasswordInputListener() {
                        @Override
                        public void onInputFinish(String password) {
                            // The six digits are sent as soon as they are complete; there is no
                            // separate confirm step.
                            payOrder(password);
                        }
                    });
                    // The listener is set before show(), which PayPasswordDialog needs to pass it
                    // to its input view.
                    passwordDialog.show(getSupportFragmentManager(), "Pay");
                }
            }
        }, FinalValueTool.IP_PORT + FinalValueTool.CHECK_IS_SET_PAY_PASS_INTERFACE);
    }

    /**
     * 提示设置支付密码
     */
    private void setPayPassword() {
        // The dialog cannot be dismissed by tapping outside; "取消" simply closes it, and "确定" opens
        // the activity set in payPasswordActivity.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage("您未设置支付密码，是否去设置？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> startActivity(new Intent(SelectPay.this, payPasswordActivity)))
                .show();
    }

    /**
     * 用支付密码从余额扣款
     */
    private void payOrder(String password) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        // The payment refers to the order number stored after addOrder and sends the same total.
        map.put("transactionSingleNum", transactionSingleNum);
        map.put("paymentPwd", password);
        map.put("paymentPrice", prices);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setLoadingText("支付中...").show();
        en_Coder.postAndLog(map, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadingDialog.close();
                Toast.makeText(SelectPay.this, "网络错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                loadingDialog.close();
                JSONObject json = decode(response);
                if (json == null) {
                    return;
                }
                // The password dialog closes only after a decoded reply; on a network error or a
                // null decode it stays open with the digits typed.
                passwordDialog.dismiss();
                // On failure the server's errorMsg is shown; tapping pay again reuses the same
                // order number and asks for the password again.
                if (!json.getBoolean("success")) {
                    Toast.makeText(SelectPay.this, json.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                    return;
                }
                showResult(true);
            }
        }, FinalValueTool.IP_PORT + "/AppOrder/payOrder");
    }

    /**
     * 支付结果页
     */
    private void showResult(boolean success) {
        // The order fields are read back into RequestHelper's static fields, and the price and
        // order number also go to ResultActivity as extras.
        alipayModel order = new alipayModel(String.format("%.2f", prices), orderItem.GoodsInfo_name, orderItem.desc, transactionSingleNum);
        RequestHelper.price = order.total_amount;
        RequestHelper.description = order.body;
        RequestHelper.orderId = order.out_trade_no;
        RequestHelper.product = order.subject;
        Intent intent = new Intent(this, ResultActivity.class);
        intent.putExtra("success", success);
        intent.putExtra("price", RequestHelper.price);
        intent.putExtra("orderId", RequestHelper.orderId);
        startActivity(intent);
        // Finishing removes the payment page, so going back from the result page does not return
        // to it.
        finish();
    }

    /**
     * 解密回复；没有加密且 success=false 表示登录已失效，去登录并返回 null
     */
    private JSONObject decode(String response) {
        // The reply must be JSON with a "token" field; it is parsed outside the try block, so any
        // other reply is not handled here.
        String token = JSON.parseObject(response).getString("token");
        try {
            // The normal case: the token decrypts with FinalValueTool.AESKEY into the reply JSON.
            return JSON.parseObject(AES.decode(token, FinalValueTool.AESKEY));
        } catch (Exception e) {
            Log.e("eee", e.getMessage(), e);
            try {
                // A plain reply with success true is returned as is; one with success false opens
                // the login page and returns null.
                JSONObject json = JSON.parseObject(token);
                if (!json.getBoolean("success")) {
                    Toast.makeText(this, "请你重新登录！", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(this, PassLoginActivity.class));
                    return null;
                }
                return json;
            } catch (Exception e2) {
                // A token that is neither decryptable nor JSON gives a busy message and null.
                Toast.makeText(this, "系统繁忙! 请等一下再试", Toast.LENGTH_SHORT).show();
                return null;
            }
        }
    }
}
