/*
 * Shows one month of a user's account transactions, filtered by category, as a paged list with a
 * summary text, all taken from the server. Each load builds a parameter map from the selected
 * year, month, category and current page, wraps it as an encrypted TokenBean and posts it to the
 * user details endpoint. The decoded rows are tagged with a display type and passed to
 * BillAdapter. A refresh (type 1) replaces the shown rows and a load-more (type 2) appends them.
 * The month picker, the category popup and pull-to-refresh all reset currentPage to 1 before
 * reloading.
 */
package com.caltalin.app.bill;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.caltalin.app.R;
import com.caltalin.app.bean.DetailsOfReAndExBean;
import com.caltalin.app.fragmentlogin.PassLoginActivity;
import com.caltalin.app.test.TokenBean;
import com.caltalin.app.tools.FinalValueTool;
import com.caltalin.app.tools.en_Coder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tools.AES;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class BillActivity extends AppCompatActivity implements View.OnClickListener {

    private BillAdapter billAdapter;

    /**
     * Holds the selected year and the zero-based month from Calendar.MONTH; the header adds one,
     * so month index 2 is shown as 3月.
     */
    private int nowYear, nowMonth;

    /**
     * The next page to request. createMap reads it at call time and each successful response
     * raises it by one, so after the first page loads it holds 2.
     */
    private int currentPage = 1;

    /**
     * The total page count from the last successful response; onLoadMore compares currentPage with
     * it to decide whether another page exists.
     */
    private int countPage = 0;

    /**
     * The category index chosen in the popup, from 0 for all to 4 for income; it is sent to the
     * server and also decides the bindingType stamped on each row.
     */
    private int status = 0;

    /**
     * A scratch buffer holding only the rows of the latest response; the adapter keeps its own
     * accumulated copy.
     */
    private List<DetailsOfReAndExBean> list = new ArrayList<>();

    private XRecyclerView recyclerView;

    /**
     * The date sent is the first day of the given month as epoch milliseconds; the time of day
     * stays the current one, because set changes only the year, month and day.
     */
    public Map<String, Object> createMap(int year, int month, int status) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, 1);//设置时间
        Map<String, Object> map = new HashMap<>();
        map.put("currentPage", currentPage);
        map.put("userId", FinalValueTool.USERID);
        map.put("now", c.getTime().getTime());
        map.put("status", status);
        return map;
    }

    /**
     * The parameter object becomes JSON encrypted with FinalValueTool.AESKEY and is paired with
     * the stored token id; sendRequest encrypts this whole bean again before posting it.
     */
    public TokenBean createTokenBean(Object object) {
        TokenBean tokenBean = new TokenBean();
        tokenBean.setToken_id(FinalValueTool.TOKEN_ID);
        tokenBean.setTxt(AES.encode(JSONObject.toJSONString(object), FinalValueTool.AESKEY));
        return tokenBean;
    }

    private TextView data, incomeAndExpenditure, screen;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bill_layout);
        data = findViewById(R.id.data);
        findViewById(R.id.iback).setOnClickListener(view -> finish());
        incomeAndExpenditure = findViewById(R.id.incomeAndExpenditure);
        screen = findViewById(R.id.screen);
        recyclerView = findViewById(R.id.recycler_view);

        data.setOnClickListener(this);
        screen.setOnClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        recyclerView.setRefreshProgressStyle(14);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.drawable.click_down_round_change);
        recyclerView.getDefaultFootView().setLoadingHint("加载中");
        recyclerView.getDefaultFootView().setNoMoreHint("已经到底了");
        recyclerView.setLimitNumberToCallLoadMore(2);
        // Pull-to-refresh restarts at page 1 as type 1, which clears the adapter; load-more
        // fetches the next page as type 2, which appends to it.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                currentPage = 1;
                sendRequest(createTokenBean(createMap(nowYear, nowMonth, status)), 1);
            }

            @Override
            public void onLoadMore() {
                // With totalPage 3, pages 1 to 3 load and raise currentPage to 4; after that this
                // check fails and the footer shows its no-more state.
                if (currentPage <= countPage) {
                    sendRequest(createTokenBean(createMap(nowYear, nowMonth, status)), 2);
                } else {
                    recyclerView.setNoMore(true);
                }
            }
        });
        billAdapter = new BillAdapter(this, list);
        recyclerView.setAdapter(billAdapter);

        Calendar ca = Calendar.getInstance();
        nowYear = ca.get(Calendar.YEAR);//获取年份
        nowMonth = ca.get(Calendar.MONTH);//获取月份
        data.setText(nowYear + "年" + (nowMonth + 1) + "月");

        sendRequest(createTokenBean(createMap(nowYear, nowMonth, status)), 1);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.data) {
            showDialog();
        } else if (view.getId() == R.id.screen) {
            // The row index becomes the status value, so this order must match the status codes
            // handled in onResponse.
            String[] stringArray = {"全部", "购物", "提现", "充值", "收益",};
            ListView listView = new ListView(BillActivity.this);
            // The popup is 200 pixels wide and focusable; the transparent background and outside
            // touch set below let a tap elsewhere dismiss it.
            PopupWindow popupWindow = new PopupWindow(listView, 200, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            listView.setLayoutParams(new LinearLayout.LayoutParams(200, LinearLayout.LayoutParams.WRAP_CONTENT));
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(BillActivity.this, R.layout.screen_row, stringArray);
            listView.setAdapter(arrayAdapter);
            listView.setBackgroundColor(Color.WHITE);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    status = i;//0 全部，1 购物，2 提现，3 充值，4 收益，
                    currentPage = 1;
                    screen.setText(stringArray[i]);
                    popupWindow.dismiss();
                    // A new category resets paging and reloads as a refresh, so rows of the
                    // previous category are cleared.
                    sendRequest(createTokenBean(createMap(nowYear, nowMonth, status)), 1);
                }
            });
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            // The offsets of minus 200 and minus the anchor height open the list level with the
            // top of the filter label, 200 pixels to the left of its left edge.
            popupWindow.showAsDropDown(screen, -200, -screen.getHeight());
        }
    }

    /**
     * On type 1 the adapter is cleared before the new rows are added, and on type 2 the rows are
     * appended; each path also ends the matching XRecyclerView indicator, errors included.
     */
    public void sendRequest(TokenBean tokenBean, final int type) {
        // The shared OkHttpUtils client is replaced by the one from en_Coder before every request,
        // and all three timeouts are 5000 ms.
        OkHttpUtils.initClient(en_Coder.getOkHttpClient(this));
        OkHttpUtils.post()
                .url(FinalValueTool.IP_PORT + "/user/selectUserDetails")
                .addParams("token", AES.encode(JSON.toJSONString(tokenBean), "AES_KEY_16_BYTES"))
                .build()
                .connTimeOut(5000)
                .readTimeOut(5000)
                .writeTimeOut(5000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (type == 1) {
                            billAdapter.clear();
                            recyclerView.refreshComplete();
                        } else if (type == 2) {
                            recyclerView.loadMoreComplete();
                        }
                        billAdapter.notifyDataSetChanged();
                        Toast.makeText(BillActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Log.e("uuu", response.toString());
                            JSONObject jb = JSONObject.parseObject(response);
                            String aesJson = jb.getString("token");
                            JSONObject object = null;
                            try {
                                // The reply's token field is normally encrypted with AESKEY. If
                                // decoding throws, the field is parsed as plain JSON instead, and
                                // a false success flag there opens the password login screen.
                                object = JSONObject.parseObject(AES.decode(aesJson, FinalValueTool.AESKEY));
                            } catch (Exception ex) {//token错误，返回false
                                object = JSONObject.parseObject(aesJson);
                                if (!object.getBoolean("success")) {
                                    startActivity(new Intent(BillActivity.this, PassLoginActivity.class));
                                }
                            }
                            // A plain-JSON failure also reaches the else branch below, so its
                            // errorMsg is shown as a toast after the login screen starts.
                            if (object.getBoolean("success")) {

                                JSONObject pageInformation = object.getJSONObject("data");

                                incomeAndExpenditure.setText(object.getString("data2"));

                                Log.d("json", object.toString());
                                countPage = pageInformation.getInteger("totalPage");

                                list.clear();
                                Gson gson = new Gson();
                                list.addAll(gson.fromJson(pageInformation.getString("list"), new TypeToken<List<DetailsOfReAndExBean>>() {
                                }.getType()));

                                // With the all filter, the bindingType parsed from the server is
                                // kept. Otherwise filters 1 to 3 map straight to types 1 to 3, and
                                // for income an income_type of 0 gives type 4 and any other value
                                // gives type 5.
                                if (status != 0) {
                                    for (int i = 0; i < list.size(); i++) {
                                        switch (status) {//0 全部，1 购物，2 提现，3 充值，4 收益，
                                            case 1:
                                                list.get(i).setBindingType(1);
                                                break;
                                            case 2:
                                                list.get(i).setBindingType(2);
                                                break;
                                            case 3:
                                                list.get(i).setBindingType(3);
                                                break;
                                            case 4: {

                                                if (list.get(i).getIncome_type() == 0) {
                                                    list.get(i).setBindingType(4);
                                                } else {
                                                    list.get(i).setBindingType(5);
                                                }
                                                break;
                                            }

                                        }
                                    }
                                }


                                // currentPage rises only after a successful page, so a failed
                                // load-more asks for the same page again next time.
                                if (type == 1) {
                                    currentPage++;
                                    billAdapter.clear();
                                    recyclerView.refreshComplete();
                                } else if (type == 2) {
                                    currentPage++;
                                    recyclerView.loadMoreComplete();
                                }
                                billAdapter.addData(list);
                                billAdapter.notifyDataSetChanged();
                            } else {
                                if (type == 1) {
                                    billAdapter.clear();
                                    recyclerView.refreshComplete();
                                } else if (type == 2) {
                                    recyclerView.loadMoreComplete();
                                }
                                billAdapter.notifyDataSetChanged();
                                String error = object.getString("errorMsg");
                                Toast.makeText(BillActivity.this, error, Toast.LENGTH_SHORT).show();
                                return;
                            }

                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Opens a year-and-month picker running from a fixed start month up to the current moment.
     */
    public void showDialog() {
        Calendar calendar = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();

        startDate.set(2018, Calendar.JUNE, 1);

        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // format sets the formatter's internal calendar to the chosen date, which is why
                // the year and month are read back from sdf.getCalendar.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
                //格式化后 sdf 的日历即为所选时间
                sdf.format(date);
                currentPage = 1;
                nowYear = sdf.getCalendar().get(Calendar.YEAR);//获取年份
                nowMonth = sdf.getCalendar().get(Calendar.MONTH);//获取月份
                data.setText(nowYear + "年" + (nowMonth + 1) + "月");
                sendRequest(createTokenBean(createMap(nowYear, nowMonth, status)), 1);


            }
        })
                .setRangDate(startDate, endDate)
                .setOutSideCancelable(true)
                .isDialog(true)
                .isCyclic(false)
                .setContentTextSize(20)
                .setType(new boolean[]{true, true, false, false, false, false})
                .setCancelText("取消")
                .setSubmitText("确认")
                .build();

        pvTime.show();
    }

}
