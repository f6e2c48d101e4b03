/*
 * Address picker built on the drawer. Three labels show the chosen province, city and a third
 * slot, and a RecyclerView lists the choices for the active label, loaded from SQLiteUtil.
 * beginChoiceIndex marks the active label, and setChoiceMove writes a label and moves that index.
 * Item clicks go from provinces to cities. Picking a city locks the first two labels and reports
 * the city number through OnChoiceEndListener with code 2.
 */
package com.caltalin.app.DIYView;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.caltalin.app.R;
import com.caltalin.app.managerAddress.ChoiceCityAdapter;
import com.caltalin.app.tools.SQLiteUtil;

import java.util.ArrayList;
import java.util.List;

public class UpDialogView extends DrawerView implements View.OnClickListener{
    /**
     * intiListView hands this same list object to the adapter. Every method refills it in place
     * and then notifies the adapter.
     */
    private  List<String> list = new ArrayList<>();//list数据源
    /**
     * Index of the active label, from 0 to 2; setChoiceMove clamps every move to that range.
     */
    private int beginChoiceIndex = 0;//算选择第几个的标志
    private TextView[] addressView;
    private RecyclerView listView;//listview变量
    private ChoiceCityAdapter choiceCityAdapter;//适配器
    private OnChoiceEndListener onChoiceEndListener;
    private String citiesNumber = "";
    private SQLiteUtil sqLiteUtil = new SQLiteUtil(getContext());

    /**
     * 三个构造器
     * @param context
     */
    public UpDialogView(Context context) {
        super(context);
    }

    public UpDialogView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UpDialogView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 清楚链表数据
     */
    public void clearListViewData(){
        // Setting 2 and then stepping back twice blanks the third label and then the second. The
        // first label keeps its old text but becomes the highlighted one, and the index is then
        // reset to 0.
        beginChoiceIndex = 2;//恢复默认选中指针
        list.clear();//清除listview数据源
        list.addAll(getData(-1));
        for(int i=beginChoiceIndex; i>0; i--) {//清楚选中的地址记录
            setChoiceMove("",0);//选择地址倒退
        }
        beginChoiceIndex = 0;//恢复默认选中指针
        if(choiceCityAdapter != null) {
            choiceCityAdapter.notifyDataSetChanged();//刷新适配器数据
        }
    }
    /**
     * 获取SQLite数据
     */
    public List<String> getData(int key){
        // -1 selects the province list; any other key goes to getCities. Item clicks pass the
        // clicked position in the province list as that key.
        if(key == -1){//获取开始地址信息
            return sqLiteUtil.getProvince();
        }
        return sqLiteUtil.getCities( key);
    }

    /**
     * 传入数据源list  初始化listview固定格式
     * @param param 数据源list
     */
    public void intiListView(List<String> param){
        list.clear();
        list.addAll(param);//传入listview数据源list
        choiceCityAdapter = new ChoiceCityAdapter(getContext(),list);//新建适配器
        choiceCityAdapter.setOnItemClickListener(new ChoiceCityAdapter.OnItemClickListener() {//点击listview事件监听
            @Override
            public void onItemClick(ChoiceCityAdapter.MyViewHolder holder, int i) {
                // setChoiceMove below moves the index to 2, so without the return the index-2
                // branch would also run and call onChoiceEnd a second time with code 3.
                if(beginChoiceIndex == 1){//选择地址的第二个 终点
                    setLastChoiceCanClick(false);
                    setChoiceMove(list.get(i),1);//选择地址前进
                    // onChoiceEndListener must be set before a city is picked, or this call throws
                    // a NullPointerException.
                    onChoiceEndListener.onChoiceEnd("", sqLiteUtil.getCitiesNumber(list.get(i)), 2);//传入选择好的地址ID，并关闭弹窗。
                    list.clear();
                    choiceCityAdapter.notifyDataSetChanged();//刷新适配器数据
                    return;
                }
                if(beginChoiceIndex == 0){//选择地址的第一个
                    setChoiceMove(list.get(i),1);//选择地址前进
                    list.clear();//清除
                    list.addAll(getData(i));//获取listview数据源list
                    choiceCityAdapter.notifyDataSetChanged();//刷新适配器数据
                    listView.getLayoutManager().scrollToPosition(0);//让listview滑动到初始位置
                }else if(beginChoiceIndex == 2){
                    // Example: labels A and B with clicked item C give "A,B,C".
                    String add = addressView[0].getText().toString()
                            +","+addressView[1].getText().toString()+","+list.get(i);
                    onChoiceEndListener.onChoiceEnd(add, "",3);//传入选择好的地址，并关闭弹窗。
                }
            }
        });
        listView.setAdapter(choiceCityAdapter);
    }

    @Override
    public void onClick(View view) {//监听when点击选择地址时更换地址数据源切换地址选项：第一个或者第二个
        //清空数据源
        list.clear();
        // From index 2, the loop steps back twice, blanking the third and second labels, and the
        // index ends at 0.
        if(view.getId() == addressView[0].getId()){//选择省份
            list.addAll(getData(-1));
            for(int i=beginChoiceIndex; i>0; i--)
                setChoiceMove("",0);//选择地址倒退

            beginChoiceIndex = 0;
        }else if(view.getId() == addressView[1].getId()){//选择地市
            sqLiteUtil.getProvince();
            // The city list is looked up by the number SQLiteUtil returns for the trimmed text of
            // the first label.
            list.addAll(getData(sqLiteUtil.getProvinceNumber(addressView[0].getText().toString().trim())));
            // From index 2, one step back blanks the third label and lands on 1; at index 1
            // nothing moves.
            if(beginChoiceIndex != 1)
                setChoiceMove("",0);//选择地址倒退
            beginChoiceIndex = 1;

        }
        // choiceCityAdapter is created only in intiListView, so tapping a label before setData or
        // intiListView throws a NullPointerException.
        choiceCityAdapter.notifyDataSetChanged();//刷新适配器数据
    }

    @Override
    public void onInterFilterView() {
        // A closed height of 0 hides the whole picker. addressView and listView have no field
        // initializers, so the values set here outlive the constructor; list and sqLiteUtil are
        // created only after this runs.
        minHeight=0;
        childLy= LayoutInflater.from(getContext()).inflate(R.layout.choice_place_dialog,null);
        addressView = new TextView[3];//三个地址选项
        addressView[0] = childLy.findViewById(R.id.province);
        addressView[1] = childLy.findViewById(R.id.cities);
        addressView[2] = childLy.findViewById(R.id.area);//选择区县
        listView=childLy.findViewById(R.id.listView);
        listView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        addressView[0].setOnClickListener(this);
        addressView[1].setOnClickListener(this);
        addView(childLy);
    }

    /**
     * when 地址选择时改变样式和数据
     * @param str 传入数据源
     * @param tag 前进，后退标志
     */
    public void setChoiceMove(String str,int tag){//更改地址选项样式和数据
        // Example from index 0: setChoiceMove("A",1) writes A in black, moves to 1, and shows the
        // placeholder prompt there if that label is empty. With tag 0 the label is written the
        // same way and the index moves down instead.
        addressView[beginChoiceIndex].setText(str);
        addressView[beginChoiceIndex].setTextColor(Color.BLACK);//被选中后地址显示样式 黑色

        if(tag == 1) {//前进
            beginChoiceIndex = beginChoiceIndex != 2 ? beginChoiceIndex+1 : beginChoiceIndex;
        }else {//后退
            beginChoiceIndex = beginChoiceIndex != 0 ? beginChoiceIndex-1 : beginChoiceIndex;
        }
        if((beginChoiceIndex < 0) || (beginChoiceIndex >= addressView.length)) {
            return;
        }
        Log.d("index",beginChoiceIndex+"");
        if(addressView[beginChoiceIndex].getText().toString().equals(""))
            addressView[beginChoiceIndex].setText("请选择");
        addressView[beginChoiceIndex].setTextColor(Color.parseColor("#a5dc26"));//选择地址后的样式 绿色
    }

    /**
     * 传入数据源str和list 给topView设置数据
     * @param str 数据源
     * @param list 数据源
     */
    public void setData(String[] str,List<String> list){
        if(str == null) {//判断是null的时候 设置为默认数据
            addressView[0].setText("请选择");
            intiListView(getData(-1));//刷新listview列表
        }else {//非（有默认内容的）null时
            // Each entry fills one label and advances. Two entries fill the province and city
            // labels and leave index 2; any entry past the third overwrites the third label.
            for(String s : str) {
                setChoiceMove(s ,1);//选择地址前进
            }
            intiListView(list);//刷新listview列表
        }
        choiceCityAdapter.notifyDataSetChanged();//刷新适配器数据
    }

    public void setLastChoiceCanClick(boolean isClick) {//前两个地址选项是否可点击
        // Covers the first two labels only. false removes their click listener so a finished
        // choice cannot be reopened by tapping, and true restores this view as the listener.
        for (int i = 0; i< addressView.length -1; i++) {//区县除外
            addressView[i].setOnClickListener(isClick ? this : null);
        }
    }

    /**
     * 传入监听
     * @param onChoiceEndListener
     */
    public void setOnChoiceEndListener(OnChoiceEndListener onChoiceEndListener) {
        this.onChoiceEndListener = onChoiceEndListener;
    }

    /**
     * 传入list数据源更新listview列表
     * @param list  数据源
     */
    public void upDataAdapter(List<String> list){
        // Requires intiListView to have run first, since that is where the adapter is created.
        // Afterwards the list scrolls back to its first row.
        this.list.clear();
        this.list.addAll(list);//传入listview数据源list
        choiceCityAdapter.notifyDataSetChanged();
        listView.getLayoutManager().scrollToPosition(0);
    }
    /**
     * 监听参数
     */
    public interface OnChoiceEndListener {
        void onChoiceEnd(String str, String id, int choiceEnd);
    }
}
