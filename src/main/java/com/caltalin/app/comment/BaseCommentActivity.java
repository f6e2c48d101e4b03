/*
 * Base screen for comment pages where the subclass supplies only the layout id. The layout must
 * contain a RecyclerView with id recycler_view and a commitBt view, since onCreate looks both up.
 * The list is filled by a CommentAdapter over GrowUpData's goods list. Tapping commitBt saves the
 * adapter's comment holder and closes the screen.
 */
package com.caltalin.app.comment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.caltalin.app.Adapters.CommentAdapter;
import com.caltalin.app.R;
import com.caltalin.app.test.GrowUpData;

public abstract class BaseCommentActivity extends AppCompatActivity implements View.OnClickListener{
    private RecyclerView recyclerView;
    private TextView commitBt;


    @Override
    public void onClick(View v) {
        ((CommentAdapter)recyclerView.getAdapter()).getMyCommentHolder().save();
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置布局,布局id由子类提供

        setContentView(setLayoutId());

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // With nested scrolling off, the list does not take nested scroll events from a scrolling
        // parent.
        recyclerView.setNestedScrollingEnabled(false);
        CommentAdapter   commentAdapter=new CommentAdapter(this,new GrowUpData().getGoodsBeanList());
        recyclerView.setAdapter(commentAdapter);
        commitBt= (TextView) findViewById(R.id.commitBt);
        commitBt.setOnClickListener(this);


    }

    /**
     * 具体怎么显示由子类定义
     * @return 布局id
     */
    public abstract int setLayoutId();

}
