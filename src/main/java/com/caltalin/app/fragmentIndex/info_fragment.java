/*
 * Messages tab that lists stored conversations for the current user and links to three sections of
 * the message info screen. onCreate picks a preferences file and a database key: the logged-in
 * user id, or for guests the device id, which requires phone-state permission. It then loads the
 * list, and onCreateView attaches that list to an adapter only for logged-in users. Tapping a row
 * opens the chat screen, a long press offers deletion through a dialog, and EventBus events
 * replace matching rows in place while the fragment is registered.
 */
package com.caltalin.app.fragmentIndex;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.TelriZa.InfoActivity;
import com.Soltetix.MediaMessagesActivity;
import com.caltalin.app.R;
import com.caltalin.app.test.testAdapter;
import com.caltalin.app.tools.FinalValueTool;
import com.ralviVio.InfoDaoimp;
import com.ralviVio.infoModel;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigDialog;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.DialogParams;
import com.yuyh.easyadapter.recyclerview.EasyRVAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class info_fragment extends Fragment implements AdapterView.OnItemClickListener, EasyRVAdapter.OnItemClickListener<infoModel>, EasyRVAdapter.OnItemLongClickListener<infoModel> {
    private InfoDaoimp infoDaoimp;//数据库操作
    private testAdapter adapter;
    /**
     * Set by onItemLongClick and read later by the dialog's item callback to find which row to
     * delete.
     */
    private int longClickPosition;
    private List<infoModel> list = null;
    private View feedback_init;//系统消息
    private View messagelistbu;//消息列表
    private View popular; //热门推荐
    private CircleDialog.Builder dialogBuilder;
    /**
     * The dialog has only this one item, so the dialog callback handles only position 0.
     */
    private final String[] items = new String[]{"删除"};
    SharedPreferences sharedPreferences;
    String deviceId;
    /**
     * Captured once, when the fragment object is constructed; later changes to
     * FinalValueTool.USERID do not update it.
     */
    String userid = FinalValueTool.USERID;
    private int dp2px(int dp) {
        // Converts density-independent pixels to pixels; for example, 16dp on a screen with
        // density 2.0 gives 32px.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("onCreateView","2");
        // Registered here and unregistered in onDestroy, so onMessageEvent receives events for the
        // whole life of the fragment.
        EventBus.getDefault().register(this);
        //初始化数据库
        if ((FinalValueTool.USERID != null) && !FinalValueTool.USERID.equals("")) {
            sharedPreferences = getActivity().getSharedPreferences(FinalValueTool.USERID, Context.MODE_PRIVATE);
            infoDaoimp = new InfoDaoimp(this.getActivity());
            list = infoDaoimp.getgroup(FinalValueTool.USERID, 1);
        } else {
            TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Without the permission it returns early, leaving sharedPreferences, infoDaoimp
                // and list null for a guest.
                return;
            }
            //获取设备的id号,即该手机存下来的sharedPreferences文件名
            deviceId = tm.getDeviceId();
            sharedPreferences = getActivity().getSharedPreferences(deviceId, Context.MODE_PRIVATE);
            infoDaoimp = new InfoDaoimp(this.getActivity());
            // The second argument, 1, matches the event type that onMessageEvent accepts.
            list = infoDaoimp.getgroup(deviceId, 1);
        }
    }
    @SuppressLint("RestrictedApi")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.info_fragment, container, false);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        feedback_init = view.findViewById(R.id.feedback_init);
        messagelistbu = view.findViewById(R.id.messagelistbu);
        // The three entry views open the same InfoActivity and differ only in the "index" extra: 2
        // here, 1 for the message list and 3 for popular.
        feedback_init.setOnClickListener((k) -> {
            Intent intent = new Intent(getContext(), InfoActivity.class);
            intent.putExtra("index", 2);
            startActivity(intent);
        });

        messagelistbu.setOnClickListener((k) -> {
            Intent intent = new Intent(getContext(), InfoActivity.class);
            intent.putExtra("index", 1);
            startActivity(intent);
        });

        popular = view.findViewById(R.id.popular);
        popular.setOnClickListener((k) -> {
            Intent intent = new Intent(getContext(), InfoActivity.class);
            intent.putExtra("index", 3);
            startActivity(intent);
        });

        // Guests get no adapter, so row clicks, the delete dialog and event updates do nothing for
        // them.
        if ((FinalValueTool.USERID != null) && !FinalValueTool.USERID.equals("")) {

            adapter = new testAdapter(getContext(), list, R.layout.testl);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
            adapter.setOnItemLongClickListener(this);
        }


        return view;
    }

    @Override
    public void onDestroy() {
        // Each resource is released only if onCreate or onCreateView actually created it, since
        // guest and no-permission paths skip them.
        if (infoDaoimp != null)
            infoDaoimp.close();
        if (list != null)
            list.clear();
        if (adapter != null)
            adapter.clear();
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onItemClick(View itemView, int viewType, infoModel data) {
        // The row's who_name is the preference key removed here, and it is also parsed as the
        // integer targetId below.
        sharedPreferences.edit().remove(data.who_name).commit();//则将对于的键值对删除
        Intent intent = new Intent(getContext(), MediaMessagesActivity.class);
        intent.putExtra("name", FinalValueTool.NAME);
        intent.putExtra("targetId", Integer.valueOf(data.who_name));
        // If USERID does not parse as an integer, the chat opens with my_id 1.
        int myId = 1;
        try {
            myId = Integer.valueOf(FinalValueTool.USERID);
        } catch (Exception e) {
        }
        intent.putExtra("my_id", myId);
        intent.putExtra("chatImg", data.imgs);
        intent.putExtra("targetName", data.mq_name);
        intent.putExtra("typess", 11);
        // The size reset only changes the in-memory row; onResume's notifyDataSetChanged makes it
        // visible after returning from the chat.
        data.size = 0;
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                // Deletes the row stored by the last long press, first from the database by
                // who_name and then from the adapter.
                infoModel d = adapter.getData(longClickPosition);
                infoDaoimp.delete(d.who_name);
                adapter.remove(longClickPosition);
                adapter.notifyDataSetChanged();
                break;


        }
    }

    /**
     * @param longClickview 长按的视图
     */
    @Override
    public void onItemLongClick(View longClickview, int position, infoModel data) {
        // A new dialog is built on every long press, so the position and listener always belong to
        // the row just pressed.
        dialogBuilder = null;
        longClickPosition = position;
        dialogBuilder = new CircleDialog.Builder(getActivity())
                .configDialog(new ConfigDialog() {
                    @Override
                    public void onConfig(DialogParams params) {
                        params.animStyle = R.style.dialogWindowAnim;
                    }
                })
                .setItems(items, this)
                .setNegative("取消", null)
                .configNegative(new ConfigButton() {
                    @Override
                    public void onConfig(ButtonParams params) {
                        params.textColor = Color.RED;// 设置字体颜色
                    }
                });

        dialogBuilder.show();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(infoModel event) {
        //接收到订阅消息后进行的实时处理
        if (event.type != 1 || adapter == null)
            return;
        int itemCount = adapter.getItemCount();
        //如果列表中已经有该id,则用新的值替换旧的值
        for (int i = 0; i < itemCount; i++) {
            infoModel data = adapter.getData(i);
            if (data.who_name.equals(event.who_name)) {
                Log.e("eeee", "111111--" + i);
                adapter.remove(i);
                adapter.add(i, event);
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws rows changed while the fragment was hidden, such as a size reset before opening
        // a chat.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
