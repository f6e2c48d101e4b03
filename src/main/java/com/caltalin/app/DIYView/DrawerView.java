/*
 * Collapsible panel base class. A subclass builds the body in onInterFilterView; the constructor
 * then measures that body to get the open height and collapses the panel to its closed height.
 * changeDrawerStyle animates the height through setHeight and restyles the arrow, the body
 * background and the title. setSelectedDrawerView uses a shared list of drawers so that opening
 * one closes the others. Callers flip isOpen only after changeDrawerStyle returns, so the styling
 * branch follows the state being left.
 */
package com.caltalin.app.DIYView;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltalin.app.test.TokenBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽屉控件
 */

public abstract class DrawerView extends LinearLayout{
    /**
     * Must be assigned by onInterFilterView, because setDefaultProperty reads its measured height
     * right after that call, during construction.
     */
    public View childLy;//解析出来的xml
    public RelativeLayout titleLy;//顶部布局
    public ImageView titleOpenImg;//顶部打开关闭图片
    public TextView titleTxt;//顶部标题内容
    public OnClickOkListener onClickOkListener;//确定回调
    public boolean isOpen=false;//判断是否展开
    /**
     * Overwritten during construction by the body's measured height, so this 90 does not survive.
     */
    public int maxHeight=90;//最大高度
    /**
     * Closed height. A subclass may lower it in onInterFilterView, which runs before
     * setDefaultProperty collapses the panel to it.
     */
    public int minHeight=90;//最小高度
    public TextView okBt,cancelBt;//确定、取消按钮
    /**
     * setNewDrawerViewList stores the caller's list object itself, so several drawers can share
     * one list and see each other when one is selected.
     */
    private List<DrawerView> NewDrawerViewList=new ArrayList<>();//对集合再封装一层

    public DrawerView(Context context) {
        super(context);
        createLayoutView();
    }

    public DrawerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        createLayoutView();
    }

    public DrawerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createLayoutView();
    }

    /**
     * 设置集合元素
     * @param drawerView
     */
    public void addToList(DrawerView drawerView){
        NewDrawerViewList.add(drawerView);
    }
    /**
     * 改变抽屉状态
     * @param drawerView 本抽屉
     * @param frameNum 起始值
     * @param destination 结束值
     * @param duration 动画时间
     */
    public void changeDrawerStyle(DrawerView drawerView,int frameNum,int destination,int duration){
        //属性动画打开与关闭
        ObjectAnimator
                .ofInt(this,"height",frameNum,destination)
                .setDuration(duration)
                .start();

        //属性动画向下展开箭头
        if(drawerView.isOpen){//关闭时
            // isOpen is true here when the drawer is closing. The arrow turns back from 90 to 0
            // degrees and the body background fades back out, while the height animation above
            // runs at the same time.
            ObjectAnimator
                    .ofFloat(drawerView.titleOpenImg,"rotation",90f,0f)
                    .setDuration(200)
                    .start();

            //属性动画变背景色
            ObjectAnimator objectAnimator =ObjectAnimator
                    .ofInt(drawerView.childLy,"backgroundColor", Color.parseColor("#a9a9a9"),Color.parseColor("#00ffffff"));
            // Without ArgbEvaluator the two colours would be interpolated as plain ints and
            // produce wrong in-between colours; this blends each channel separately.
            objectAnimator.setEvaluator(new ArgbEvaluator());
            objectAnimator.setDuration(200)
                    .start();
            drawerView.titleTxt.setTextColor(Color.parseColor("#8A000000"));
            drawerView.titleTxt.setGravity(Gravity.CENTER_VERTICAL);
        }else{//打开时
            // The opening branch hides the soft keyboard tied to this view's window before turning
            // the arrow to 90 degrees.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
            ObjectAnimator
                    .ofFloat(drawerView.titleOpenImg,"rotation",0f,90f)
                    .setDuration(200)
                    .start();

            //属性动画变背景色
            ObjectAnimator objectAnimator =ObjectAnimator
                    .ofInt(drawerView.childLy,"backgroundColor", Color.parseColor("#00ffffff"),Color.parseColor("#a9a9a9"));
            objectAnimator.setEvaluator(new ArgbEvaluator());
            objectAnimator.setDuration(200)
                    .start();
            drawerView.titleTxt.setTextColor(Color.parseColor("#ffffffff"));
            drawerView.titleTxt.setGravity(Gravity.CENTER);

        }
    }

    /**
     * 控件基本控件样式
     */
    public void createLayoutView(){
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        // onInterFilterView runs inside the superclass constructor, before the subclass's own
        // field initializers, so subclass fields with initializers are reset afterwards.
        // setDefaultProperty must follow it because it reads childLy.
        onInterFilterView();
        setDefaultProperty();
    }

    // abstract set property has done it any way,plz check that your xml has these property and you can cover it
    public abstract void onInterFilterView();//抽象方法

    public List<DrawerView> getNewDrawerViewList() {
        return NewDrawerViewList;
    }

    /**
     * 获取确定按钮的监听
     * @return
     */
    public OnClickOkListener getOnClickOkListener() {
        return onClickOkListener;
    }

    /**
     * 设置背景
     * @param color
     */
    @SuppressLint("ObjectAnimatorBinding")
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    /**
     * 初始化
     */
    public void setDefaultProperty(){
        setBackgroundColor(Color.WHITE);//设置白色
        // A spec of 0 means UNSPECIFIED with size 0, so the body reports its full natural height,
        // and that height becomes maxHeight.
        measure(0,0);
        // The animation below goes from minHeight to minHeight, so it just sets the closed height
        // through setHeight, matching isOpen being false.
        maxHeight=childLy.getMeasuredHeight();
        //初始为最小高度
        ObjectAnimator
                .ofInt(this,"height",minHeight,minHeight)
                .setDuration(200)//间隔时间
                .start();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
    }



    /**
     * 设置控件高度
     * @param height
     */
    public void setHeight(int height){
        // ObjectAnimator's "height" property calls this setter on every frame. The layout params
        // already exist because createLayoutView sets them first.
        this.getLayoutParams().height=height;
        requestLayout();
    }

    /**
     * 赋值集合
     * @param newDrawerViewList
     */
    public void setNewDrawerViewList(List<DrawerView> newDrawerViewList) {
        NewDrawerViewList = newDrawerViewList;
    }

    /**
     * 设置回调
     * @param onClickOkListener
     */
    public void setOnClickOkListener(OnClickOkListener onClickOkListener) {
        this.onClickOkListener = onClickOkListener;
    }

    /**
     * 设置按钮打开动画
     * @param drawerView
     */
    public void setSelectedDrawerView(DrawerView drawerView) {
        // The selected drawer is matched as the same object, not by getId(), which drawers without
        // an id share. It toggles once and every other open drawer in the list closes; a drawer
        // missing from the list is not toggled.
        for(DrawerView drawerView1:NewDrawerViewList){
            //选中打开抽屉
            if(drawerView==drawerView1){
                // Worked example with maxHeight 300 and minHeight 0: an open drawer animates from
                // 300 to 0 and is marked closed, and a closed one animates from 0 to 300 and is
                // marked open.
                if(drawerView.isOpen){
                    drawerView.changeDrawerStyle(drawerView,drawerView.maxHeight,drawerView.minHeight,200);
                    drawerView.isOpen=false;
                }else{
                    drawerView.changeDrawerStyle(drawerView,drawerView.minHeight,drawerView.maxHeight,200);
                    drawerView.isOpen=true;
                }
            }else{//其余抽屉关闭
                // Only drawers that are open get animated, so closed drawers are left alone.
                if(drawerView1.isOpen){
                    drawerView1.changeDrawerStyle(drawerView1,drawerView1.maxHeight,drawerView1.minHeight,200);
                    drawerView1.isOpen=false;
                }
            }
        }
    }
    public interface OnClickOkListener{
        void onclick(DrawerView drawerView, TokenBean tokenBean, int index);
    }
}
