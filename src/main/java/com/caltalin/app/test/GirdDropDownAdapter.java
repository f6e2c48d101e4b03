/*
 * Drop-down list adapter that shows one string per row and marks a single checked row. getView
 * reuses the row it is given when there is one; otherwise it inflates dropdownmenu and keeps a
 * ViewHolder in the row's tag. fillValue then sets the text and picks the selected or unselected
 * color, and adds a right-hand drawable only to the checked row. setCheckItem moves the check and
 * redraws the list.
 */
package com.caltalin.app.test;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltalin.app.R;

import java.util.List;

public class GirdDropDownAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    /**
     * Index of the checked row: 0 checks the first row at the start, and -1 switches off the
     * restyling in fillValue.
     */
    private int checkItemPosition = 0;

    public GirdDropDownAdapter(Context context, List<String> list) {
        super();
        this.context = context;
        this.list = list;
    }

    /**
     * For example, setCheckItem(2) draws row 2 with the selected color and drawable, and every
     * other row with the unselected color and no drawable, once notifyDataSetChanged refreshes the
     * list.
     */
    public void setCheckItem(int position) {
        checkItemPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            // A reused row already carries the holder stored in its tag when it was first
            // inflated, so no new lookup is needed.
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.dropdownmenu, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        fillValue(position, holder);
        return convertView;

    }

    private void fillValue(int position, ViewHolder holder) {
        holder.mText.setText(list.get(position));
        // With -1 neither branch runs, so a reused row keeps whatever color and drawable it had
        // last.
        if (checkItemPosition != -1) {
            if (checkItemPosition == position) {
                holder.mText.setTextColor(context.getResources().getColor(R.color.drop_down_selected));
                @SuppressWarnings("deprecation")
                Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_launcher);
                holder.mText.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
            } else {
                holder.mText.setTextColor(context.getResources().getColor(R.color.drop_down_unselected));
                holder.mText.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            }
        }
    }

    static class ViewHolder {
        @BindView(R.id.drop_txt) TextView mText;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
