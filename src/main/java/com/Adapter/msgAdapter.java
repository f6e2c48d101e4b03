/*
 * Binds each infoModel to a recycler row: avatar, name, content, time, and an object kept on the
 * time view's tag. Rows are reused, so the avatar and tag branches each set or reset the state
 * they touch.
 */
package com.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.ralviVio.infoModel;
import com.bririvex.app.messageslist.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import e.a.a.e_2;

import java.util.Date;
import java.util.List;

public class msgAdapter extends CommonRecyclerAdapter<infoModel> {

    private Context context;

    public msgAdapter(@NonNull Context context, int layoutResId, List<infoModel> data) {
        super(context, layoutResId, data);
        this.context = context;
    }

    @Override
    public void onUpdate(BaseAdapterHelper helper, infoModel item, int position) {

        CircleImageView circleImageView = helper.getView(R.id.msg_Image);
        // A null or empty imgs falls back to the bundled default_head image, so a reused row does
        // not keep the previous avatar.
        if (item.imgs!=null&&!item.imgs.equals("")){
            Picasso.with(context).load(item.imgs).into(circleImageView);
        }else {
            Picasso.with(context).load(R.mipmap.default_head).into(circleImageView);
        }

        //设置内容
        try {
            // times is read as epoch milliseconds and shown in the device locale. If converting or
            // formatting throws, the catch sets only name and content, and the time view keeps its
            // earlier text.
            String date = new Date(Long.valueOf(item.times)).toLocaleString();
            helper.setText(R.id.msgte1,item.mq_name).
                    setText(R.id.msgte2,item.contents).
                    setText(R.id.msgte3,date);
        } catch (Exception e) {
            helper.setText(R.id.msgte1,item.mq_name).
                    setText(R.id.msgte2,item.contents);
        }
        // When size is 0 or less and the row already holds the object, b(true) is called on it.
        // Rows that never had a positive size get no object at all.
        if(item.size > 0){
            // The object is built once per row view and kept in the tag of its msgte3. Later binds
            // in that row reuse it instead of creating another.
            if(helper.getView(R.id.msgte3).getTag() == null){
                helper.getView(R.id.msgte3).setTag(new e_2(context).a(helper.getView(R.id.msgte3)).a(1));
            }else {
                e_2 badge = ((e_2) helper.getView(R.id.msgte3).getTag());
                badge.b(false);
                badge.a(1);
            }
        }else if(helper.getView(R.id.msgte3).getTag()!=null){
            ((e_2)helper.getView(R.id.msgte3).getTag()).b(true);
        }
    }
}
