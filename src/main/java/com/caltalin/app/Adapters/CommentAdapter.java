/*
 * Shows one editable comment row per GoodsBean in the list and lets a row's holder save its typed
 * text into the "writeComment" preferences file. Binding only records the position; no row is
 * filled from the list. The adapter keeps the most recently created holder in myCommentHolder,
 * which the getter returns and the setter replaces.
 */
package com.caltalin.app.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.caltalin.app.R;
import com.caltalin.app.bean.GoodsBean;

import java.util.List;

public  class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.MyCommentHolder> {
    private Context context;
    private List<GoodsBean> list;
    private int index;
    private MyCommentHolder myCommentHolder;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    public CommentAdapter(Context context,List<GoodsBean> list) {
        this.context=context;
        this.list=list;
        // The preferences file is opened once per adapter, and this one Editor is shared by every
        // holder's save().
        sharedPreferences=context.getSharedPreferences("writeComment",Context.MODE_PRIVATE);
        editor=sharedPreferences.edit();
    }

    @Override
    public MyCommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.add_comment_row,parent,false);

        // Each new holder overwrites this field, so it points at the last holder RecyclerView
        // created, not at a particular row.
        myCommentHolder=new MyCommentHolder(view);
        return myCommentHolder;
    }

    @Override
    public void onBindViewHolder(final MyCommentHolder holder, final int position) {

        // Only the most recently bound position is kept; it changes each time a row scrolls into
        // view.
        index=position;
    }

    @Override
    public int getItemCount() {
        // The list must not be null; its size alone sets the row count.
        return list.size();
    }

    public class MyCommentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        EditText writeComment;

        public MyCommentHolder(View itemView) {
            super(itemView);
            writeComment=itemView.findViewById(R.id.writeComment);
        }

        @Override
        public void onClick (View view){
        }
        /**
         * Reads the EditText's text at call time. A holder with no adapter position gets -1, so
         * its key becomes "key-1".
         */
        public void save(){
            // writeComment is null when the row layout has no view with that id; nothing is saved
            // then.
            if (writeComment != null) {
                // Each row writes its own key (its position), so saving one row keeps the others' text.
                // commit writes synchronously before returning.
                editor.putString("key" + getAdapterPosition(), writeComment.getText().toString());
                editor.commit();
                Log.d("key",writeComment.getText().toString()+"hhhh");
            }
        }
    }
    public MyCommentHolder getMyCommentHolder() {
        return myCommentHolder;
    }
    public void setMyCommentHolder(MyCommentHolder myCommentHolder) {
        this.myCommentHolder = myCommentHolder;
    }
}
