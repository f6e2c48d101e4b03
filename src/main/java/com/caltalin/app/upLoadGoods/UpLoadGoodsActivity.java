/*
 * Form for uploading a goods item, with seven text fields, a drop-down that fills the category
 * field from a fixed list, and a commit button. createBean builds an UpLoadGoodsBean, filling and
 * checking it when number is non-zero and leaving it empty when number is 0. It encrypts the
 * bean's JSON with the secretKey stored in "userInfo" preferences and uses the stored "identity"
 * as the token id. sendRequest passes the bean, the path and the same secretKey to MyOkHttpUtils
 * and shows errors in an alert. onCreate sends one request with an empty bean as soon as the
 * screen opens, and commit sends a filled bean to the same /app/upLoadGoods endpoint.
 */
package com.caltalin.app.upLoadGoods;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.caltalin.app.R;
import com.caltalin.app.bean.UpLoadGoodsBean;
import com.caltalin.app.test.TokenBean;
import com.caltalin.app.tools.FinalValueTool;
import com.caltalin.app.tools.MyOkHttpUtils;
import com.tools.AES;

import java.util.ArrayList;
import java.util.List;

public class UpLoadGoodsActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText goodsTitle,goodsType,producingArea,specifications,price,counts,detailedDescribe;//控件分别为商品标题、类别、产地、规格、价格、数量、详细介绍
    private ImageView titleOpenImg;//点击选择商品类别
    private Button commit;
    /**
     * Entries shown in the category drop-down; testData refills the list each time the drop-down
     * is opened.
     */
    private List<String> popupWindowList;//下拉框赋值的数据

    /**
     * When number is 0 the fields are not read and an empty bean is sent; any other value reads
     * all seven fields and returns null if any is empty.
     */
    public TokenBean createBean(int number){
        UpLoadGoodsBean upLoadGoodsBean = new UpLoadGoodsBean();
        if(number!=0) {//上传商品
            String goodsTitleStr = goodsTitle.getText().toString();
            String goodsTypeStr = goodsType.getText().toString();//商品类型
            String producingAreaStr = producingArea.getText().toString();//产地
            String specificationsStr = specifications.getText().toString();//规格
            String priceStr = price.getText().toString();//价格
            String countsStr  =counts.getText().toString();//数量
            String detailedDescribeStr = detailedDescribe.getText().toString();//详细介绍
            //判空
            if(goodsTitleStr.equals("")||goodsTypeStr.equals("")||producingAreaStr.equals("")||specificationsStr.equals("")||priceStr.equals("")||
                    countsStr.equals("")||detailedDescribeStr.equals("")){
                Toast.makeText(UpLoadGoodsActivity.this,"请正确填写信息",Toast.LENGTH_SHORT).show();
                // A null result makes sendRequest skip the request, so the toast is the only
                // feedback.
                return null;
            }
            upLoadGoodsBean.setGoodsTitle(goodsTitleStr);
            upLoadGoodsBean.setGoodsType(goodsTypeStr);
            upLoadGoodsBean.setProducingArea(producingAreaStr);
            upLoadGoodsBean.setSpecifications(specificationsStr);
            upLoadGoodsBean.setPrice(priceStr);
            upLoadGoodsBean.setCounts(countsStr);
            upLoadGoodsBean.setDetailedDescribe(detailedDescribeStr);
        }
        //取出存储的身份标识和密钥
        SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        TokenBean tokenBean = new TokenBean();
        tokenBean.setToken_id(preferences.getString("identity",""));
        tokenBean.setTxt(AES.encode(JSONObject.toJSONString(upLoadGoodsBean),preferences.getString("secretKey","")));//使用secretKey加密
        return tokenBean;
    }
    private PopupWindow pw;
    /**
     * Reloads the list data on every call, but builds the ListView and PopupWindow only on the
     * first call and reuses them afterwards.
     */
    public void createPopupWindow(){
        testData();//测试数据
        //创建popupwindow
        if(pw==null){
            //使用list进行填充
            ListView listView=new ListView(this);
            listView.setId(View.generateViewId());
            listView.setVerticalScrollBarEnabled(false);
            listView.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,popupWindowList));
            //给listView设置点击事件
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The chosen entry is written into goodsType and the popup closes.
                    goodsType.setText(popupWindowList.get(position));
                    pw.dismiss();
                }
            });
            //创建popupWindow
            pw = new PopupWindow(listView,380,295);
            pw.setBackgroundDrawable(new ColorDrawable(Color.GRAY));
            pw.setFocusable(true);
        }
        //显示
        pw.showAsDropDown(titleOpenImg,-pw.getWidth(),0);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.titleOpenImg:
                createPopupWindow();
                break;
            case R.id.commit:
                TokenBean tokenBean = createBean(1);
                sendRequest(tokenBean,FinalValueTool.IP_PORT + "/app/upLoadGoods");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.up_load_goods);
        //初始化控件
        goodsTitle = (EditText) findViewById(R.id.goodsTitle);
        goodsType = (EditText) findViewById(R.id.goodsType);
        producingArea = (EditText) findViewById(R.id.producingArea);
        specifications = (EditText) findViewById(R.id.specifications);
        price = (EditText) findViewById(R.id.price);
        counts = (EditText) findViewById(R.id.counts);
        detailedDescribe = (EditText) findViewById(R.id.detailedDescribe);

        titleOpenImg = (ImageView) findViewById(R.id.titleOpenImg);

        commit = (Button) findViewById(R.id.commit);

        //给各控件设置点击事件
        titleOpenImg.setOnClickListener(this);
        commit.setOnClickListener(this);

        // Sent on open with an empty bean (number 0) to the same endpoint the commit button uses.
        TokenBean tokenBean = createBean(0);
        sendRequest(tokenBean,FinalValueTool.IP_PORT + "/app/upLoadGoods");
    }


    /**
     * 网络请求
     */
    public void sendRequest(TokenBean tokenBean,String path){
        // createBean returns null after a failed field check, and then no request is made.
        if(tokenBean==null){
            return;
        }
        //取出存储的密钥
        SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);

        MyOkHttpUtils okHttp = new MyOkHttpUtils(UpLoadGoodsActivity.this);
        okHttp.setRequestOnClickListener(new MyOkHttpUtils.RequestOnClickListener() {
            // The success callback is empty, so a successful reply changes nothing on screen.
            @Override
            public void requestSuccess(JSONObject jsonObject, String errorMsg) {
            }

            @Override
            public void requestError(Exception e) {
                // Any request error is shown in an alert dialog holding the exception's text.
                AlertDialog.Builder bd = new AlertDialog.Builder(UpLoadGoodsActivity.this);
                bd.setMessage(e.toString());
                bd.show();
            }
        });
        // Passes the same stored secretKey that encrypted txt in createBean.
        okHttp.sendRequest(tokenBean,path,preferences.getString("secretKey",""));

    }

    //构造数据
    public void testData(){
        // Replaces the list with four fixed entries on every call.
        popupWindowList = new ArrayList<>();
        popupWindowList.add("大西瓜");
        popupWindowList.add("大大苹果");
        popupWindowList.add("大香蕉大香蕉");
        popupWindowList.add("大大大大大大大菠萝");
    }

}
