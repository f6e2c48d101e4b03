// Stand-in for the CommonAdapter library (com.classic.adapter, not served): single-layout RecyclerView adapter.
package com.classic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<BaseAdapterHelper> {

    protected final Context mContext;
    protected final int mLayoutResId;
    protected final List<T> mData;

    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private final SparseArray<OnChildViewClickListener> childListeners = new SparseArray<>();

    // Works on its own copy of the given list.
    public CommonRecyclerAdapter(Context context, int layoutResId, List<T> data) {
        this.mContext = context;
        this.mLayoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
    }

    public abstract void onUpdate(BaseAdapterHelper helper, T item, int position);

    @Override
    public BaseAdapterHelper onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        final BaseAdapterHelper helper = new BaseAdapterHelper(view);
        view.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(helper, v, helper.getAdapterPosition());
            }
        });
        view.setOnLongClickListener(v -> itemLongClickListener != null
                && itemLongClickListener.onItemLongClick(helper, v, helper.getAdapterPosition()));
        return helper;
    }

    @Override
    public void onBindViewHolder(final BaseAdapterHelper helper, int position) {
        for (int i = 0; i < childListeners.size(); i++) {
            final OnChildViewClickListener listener = childListeners.valueAt(i);
            View child = helper.getView(childListeners.keyAt(i));
            if (child != null) {
                child.setOnClickListener(v -> listener.onItemClick(v, helper.getAdapterPosition()));
            }
        }
        onUpdate(helper, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public void set(int position, T item) {
        mData.set(position, item);
        notifyItemChanged(position);
    }

    public void addAll(List<T> items) {
        int start = mData.size();
        mData.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public void remove(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    // Clicks on the child view with this id report the row's adapter position.
    public void addChildViewListener(int viewId, OnChildViewClickListener listener) {
        childListeners.put(viewId, listener);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView.ViewHolder viewHolder, View view, int position);
    }

    public interface OnChildViewClickListener {
        void onItemClick(View v, int position);
    }
}
