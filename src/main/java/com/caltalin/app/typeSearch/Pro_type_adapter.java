/*
 * Binds a list of MnAdvert items to list rows, showing each title and loading each picture with
 * Glide. getView reuses row views through a MyView holder stored in the view's tag. Each row's
 * layout area forwards clicks to the listener given to setListener, passing the position and item.
 */
package com.caltalin.app.typeSearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltalin.app.R;
import com.caltalin.app.bean.MnAdvert;

import java.util.List;

public class Pro_type_adapter extends BaseAdapter implements View.OnClickListener{

    private LayoutInflater mInflater;
    private List<MnAdvert> list;
    /**
     * Holds only the item most recently bound in getView.
     */
    private MnAdvert mnAdvert;
    private Context context;
    private linearLayoutClickListener listener;
    @Override
    public void onClick(View view) {
    }

    private class MyView {
        private ImageView icon;
        private TextView name;
        private LinearLayout linearLayout;
    }
    public Pro_type_adapter(Context context, List<MnAdvert> list){
        this.mInflater = LayoutInflater.from(context);
        this.list=list;
        this.context=context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final MyView myView;
        // A recycled row already carries its holder in the tag, so inflation and view lookups run
        // only for new rows.
        if (view == null) {
            myView = new MyView();
            // 获取list_view每一个item的布局
            view = mInflater.inflate(R.layout.list_pro_type_item, null);
            myView.icon = (ImageView) view.findViewById(R.id.typeicon);
            myView.name = (TextView) view.findViewById(R.id.typename);
            myView.linearLayout=(LinearLayout) view.findViewById(R.id.list_image);
            view.setTag(myView);
        } else {
            myView = (MyView) view.getTag();
        }
        mnAdvert=list.get(i);
        myView.name.setText(mnAdvert.getTitle());
        Glide.with(context).load(mnAdvert.getPic()).into(myView.icon);
        // The listener field is read at click time, so setListener must have been called before
        // any click. list.get(i) is also read then, giving whatever item sits at that position.
        myView.linearLayout.setOnClickListener(view1 -> listener.onItemClick(view1,i,list.get(i)));
        return view;
    }
    public void setListener(linearLayoutClickListener listener ) {
        this.listener = listener;
    }

    public interface linearLayoutClickListener{
        void onItemClick(View view,int position,MnAdvert item);
    }

}
