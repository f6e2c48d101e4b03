/*
 * RecyclerView adapter over infoModel items. Each bind loads the item's image with Glide into
 * circles_Image, writes the name, contents and a formatted time into three text views, and then,
 * depending on size, sets up or updates an e_2 object kept in te3's tag. The tag stays with the
 * reused row view.
 */
package com.caltalin.app.test;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.caltalin.app.R;
import com.ralviVio.infoModel;
import com.yuyh.easyadapter.recyclerview.EasyRVAdapter;
import com.yuyh.easyadapter.recyclerview.EasyRVHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import e.a.a.e_2;

import java.util.Date;
import java.util.List;

public class testAdapter extends EasyRVAdapter<infoModel> {
    private Context context;

    public testAdapter(Context context, List<infoModel> dataSource, int... layoutId) {
        super(context, dataSource, layoutId);
        this.context = context;
        Log.d("bbbbczczg", dataSource.size() + "");
    }

    @Override
    protected void onBindData(EasyRVHolder holder, int position, final infoModel item) {
        Log.d("vvvvv", position + "");
        Log.d("aaaaa", item.contents);
        final CircleImageView circleImageView = (CircleImageView) holder.getView(R.id.circles_Image);
        Glide.with(holder.getItemView())
                .load(item.imgs)
                .into(circleImageView);
        // times becomes a Long read as milliseconds since the epoch, and toLocaleString formats
        // that moment in the device's locale.
        holder.setText(R.id.te1, item.mq_name)
                .setText(R.id.te2, item.contents)
                .setText(R.id.te3, new Date(Long.valueOf(item.times)).toLocaleString());
        holder.getView(R.id.bians);
        Log.e("8888", "--" + item.size);
        // There are four cases: size above 0 with no tag creates an e_2 and stores it; size above
        // 0 with a tag calls b(false) and a(1) on the stored one; size 0 or less with a tag calls
        // b(true); size 0 or less with no tag does nothing.
        if (item.size > 0) {
            // An e_2 instance is created once per row view and kept in the tag of its te3. Later
            // binds in that holder reuse it, whichever item they show.
            if (holder.getView(R.id.te3).getTag() == null) {
                holder.getView(R.id.te3).setTag(new e_2(context).a(holder.getView(R.id.te3))
                        .a(1));
            } else {
                e_2 badge = (e_2) holder.getView(R.id.te3).getTag();
                badge.b(false);
                badge.a(1);
            }
            Log.e("8888", "---0s0s");

        } else if (holder.getView(R.id.te3).getTag() != null) {
            ((e_2) holder.getView(R.id.te3).getTag()).b(true);
        }
    }


}
