/*
 * Lists conversations of type 1 for the user from InfoDaoimp in an XRecyclerView through
 * msgAdapter. onCreateView does all the setup: EventBus registration, the DAO, list loading and
 * the adapter. Tapping a row opens MediaMessagesActivity with the row's image and an extra
 * "typess" of 11, after removing the contact's key from a per-user preferences file. A long press
 * opens a one-item dialog whose choice comes back through the AdapterView onItemClick and deletes
 * the row from the adapter and the DAO. Events of type 1 replace the matching row; onDestroy
 * unregisters and closes the DAO.
 */
package com.quarevex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.Adapter.msgAdapter;
import com.Soltetix.MediaMessagesActivity;
import com.classic.adapter.CommonRecyclerAdapter;
import com.ralviVio.InfoDaoimp;
import com.ralviVio.infoModel;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.bririvex.app.messageslist.R;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigDialog;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.DialogParams;
import com.tools.AES;

import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PublicFragment extends Fragment implements AdapterView.OnItemClickListener, CommonRecyclerAdapter.OnItemClickListener, CommonRecyclerAdapter.OnItemLongClickListener {

    private XRecyclerView xRecyclerView;
    private InfoDaoimp infoDaoimp;
    private List<infoModel> list;
    private msgAdapter adapter;
    private SharedPreferences sharedPreferences;
    private ReferenceQueue queue;
    /**
     * Falls back to "2" when AES.USERID is null at creation time; this value drives both the DAO
     * query and the "my_id" extra.
     */
    String user = AES.USERID == null ? "2" : AES.USERID;

    /**
     * getgroup is queried with type 1, and a null result becomes an empty list so the adapter
     * always has a list.
     */
    public void initdata() {
        list = infoDaoimp.getgroup(user, 1);
        if (list == null) {
            list = new ArrayList<>();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.public_layout, container, false);

        // The guard avoids a second registration when the view is rebuilt for the same fragment
        // object.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Created before initdata, which depends on it.
        infoDaoimp = new InfoDaoimp(getActivity());
        xRecyclerView = (XRecyclerView) view.findViewById(R.id.publicXRecyclerView);
        /**
         * 线性
         */
        xRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        /**
         * 添加分隔线
         */
        xRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        /**
         * 加载中 。。、
         */
        xRecyclerView.getDefaultFootView().setLoadingHint("加载中");
        xRecyclerView.getDefaultFootView().setNoMoreHint("我是有底线的");
        /**
         * 底部加载多少
         */
        xRecyclerView.setLimitNumberToCallLoadMore(2);
        // Pull-to-refresh is off, so data is loaded only here and then changed by clicks and
        // events.
        xRecyclerView.setPullRefreshEnabled(false);
        /**
         * 加载数据
         */
        initdata();
        adapter = new msgAdapter(getActivity(), R.layout.infomodei, list);
        xRecyclerView.setAdapter(adapter);
        adapter.setOnItemLongClickListener(this);
        adapter.setOnItemClickListener(this);

        // Assigned after the adapter is set up, but before any click can arrive, so onItemClick
        // always finds it set.
        sharedPreferences = getActivity().getSharedPreferences(AES.USERID, Context.MODE_PRIVATE);
        return view;
    }

    @Override
    public void onDestroy() {

        if (infoDaoimp != null) {
            infoDaoimp.close();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (infoDaoimp != null) {
            infoDaoimp.close();
        }
    }


    @Override
    public void onItemClick(RecyclerView.ViewHolder vh, View v, int position) {
        Intent intent = new Intent(getContext(), MediaMessagesActivity.class);
        // The listener position is one past the list index: position 1 is item 0.
        infoModel infoModel = adapter.getItem(position -  1);
        /**
         * 移除该会话在偏好设置中的记录
         */
        sharedPreferences.edit().remove(infoModel.who_name).commit();
        intent.putExtra("name", AES.name);
        // Both who_name and user must parse as integers, or Integer.valueOf throws before the
        // activity starts.
        intent.putExtra("targetId", Integer.valueOf(infoModel.who_name));
        intent.putExtra("my_id", Integer.valueOf(user));
        intent.putExtra("targetName", infoModel.mq_name);
        // Unlike the type 2 list, the image sent comes from the row, not from AES.HEAD_IMG.
        intent.putExtra("chatImg", infoModel.imgs);
        intent.putExtra("typess", 11);
        // Resets size on the row object itself, and onResume redraws the list on return.
        infoModel.size = 0;
        startActivity(intent);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Called when the dialog item is chosen; it relies on longClickPosition from the latest
        // long press, shifted by one like the tap handler. who_name is read before the row is
        // removed so the DAO delete uses the right key.
        String  who_name = adapter.getItem(longClickPosition - 1).who_name;
        adapter.remove(longClickPosition - 1);
        adapter.notifyDataSetChanged();
        infoDaoimp.delete(who_name);
    }

    /**
     * circleDialog
     */
    private CircleDialog.Builder dialogBuilder;
    private int longClickPosition;
    private final String[] items = {"删除"};

    @Override
    public boolean onItemLongClick(RecyclerView.ViewHolder vh, View v, int position) {
        // Saved for the dialog's item handler, which has no row position of its own.
        longClickPosition = position;
        dialogBuilder = null;
        dialogBuilder = new CircleDialog.Builder(getActivity());
        dialogBuilder.configDialog(new ConfigDialog() {
                    @Override
                    public void onConfig(DialogParams params) {
                        params.animStyle = R.style.dialogWindowAnim;//添加动画
                    }
                })
                .setItems(items, PublicFragment.this)
                .setNegative("取消", null)
                .configNegative(new ConfigButton() {
                    @Override
                    public void onConfig(ButtonParams params) {
                        params.textColor = Color.RED;
                    }
                });
        if (dialogBuilder != null) {
            dialogBuilder.show();
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(infoModel model) {
        // Only type 1 events apply. The scan uses adapter indexes from 0 to count minus 1,
        // replaces the first row whose who_name matches and stops. An event with no matching row
        // is logged and dropped rather than added.
        if (model.type != 1) {
        } else {
            int count = adapter.getItemCount();
            for (int a = 0; a < count; a++) {
                infoModel row = adapter.getItem(a);
                if (row.who_name.equals(model.who_name)) {
                    adapter.set(a, model);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
            Log.e("PublicFragment", "onMessageEdvent");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter is still null if the view was never created.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
