/*
 * Shows a list of strings in a RecyclerView, one row per entry, and forwards row clicks with their
 * holder and position to an optional listener. Each row also carries an EditText marker whose
 * visibility follows its focus.
 */
package com.caltalin.app.managerAddress;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.caltalin.app.R;

import java.util.List;

public class ChoiceCityAdapter extends RecyclerView.Adapter<ChoiceCityAdapter.MyViewHolder> {
    private List<String> list;
    private Context context;

    public ChoiceCityAdapter(Context _context, List<String> _list) {
        context = _context;
        list = _list;
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.name.setText(list.get(position));
        // Position and the holder itself are stored at bind time, so onClick reports whatever row
        // this holder last displayed.
        holder.position = position;
        holder.myViewHolder = holder;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.choice_city_row, parent, false);
        return new MyViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener _onItemClickListener) {
        this.onItemClickListener = _onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(MyViewHolder myViewHolder, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {
        private TextView name;
        private EditText isSelect;
        private int position;
        private MyViewHolder myViewHolder;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            isSelect = itemView.findViewById(R.id.isSelect);
            isSelect.setOnFocusChangeListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored until setOnItemClickListener has supplied a listener.
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(myViewHolder, position);
        }

        /**
         * Makes this row's marker focusable when str matches any entry in the whole list, not just
         * this row's. It never makes it unfocusable again.
         */
        public void setSelectItem(String str) {
            boolean isContain = false;
            for (String s : list) {
                if (s.equals(str)) {
                    isContain = true;
                    break;
                }
            }
            if (isContain) isSelect.setFocusable(true);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The marker shows only while focused (GONE otherwise), and all rows are then rebound.
            v.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            notifyDataSetChanged();
        }
    }
}
