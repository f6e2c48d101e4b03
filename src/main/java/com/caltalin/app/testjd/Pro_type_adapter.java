/*
 * Adapts a list of MnAdvert items into list rows. Each row shows the item's title and loads its
 * picture with Glide, and reuses row views through a holder kept in the view tag. Taps on the
 * row's inner layout go to the callback given to setListener, along with the row position and its
 * item.
 */
package com.caltalin.app.testjd;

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

public class Pro_type_adapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private LayoutInflater mInflater;
    private List<MnAdvert> list;
    private MnAdvert mnAdvert;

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
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Recycled rows already carry their holder in the tag, so inflation and findViewById run
        // only for new rows.
        MyView myView=null;
        if (view==null){
            myView=new MyView();
            view=mInflater.inflate(R.layout.list_pro_type_item,null);
            myView.icon=(ImageView)view.findViewById(R.id.typeicon);
            myView.name=(TextView)view.findViewById(R.id.typename);
            myView.linearLayout=(LinearLayout)view.findViewById(R.id.list_image);
            view.setTag(myView);
        }else{
            myView=(MyView)view.getTag();
        }
        // The field is overwritten on every call, so it holds only the most recently bound item.
        mnAdvert=list.get(i);
        myView.name.setText(mnAdvert.getTitle());
        Glide.with(context).load(mnAdvert.getPic()).into(myView.icon);
        // Position i is captured for each bind. The listener and the list entry are both read at
        // tap time, so setListener may be called after rows are built.
        myView.linearLayout.setOnClickListener(v -> listener.onItemClick(v,i,list.get(i)));
        return view;
    }

    @Override
    public void onClick(View view) {
    }


    public void setListener(linearLayoutClickListener listener) {
        this.listener = listener;
    }
    private linearLayoutClickListener listener;
    private class MyView{
        private LinearLayout linearLayout;
        private ImageView icon;
        private TextView name;
    }
    public interface linearLayoutClickListener {
        public void onItemClick(View view ,int i,MnAdvert adv);
    }
}
