package com.caltalin.app.typeSearch;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.caltalin.app.R;
import com.caltalin.app.Search.SearchActivity;
import com.caltalin.app.bean.MnAdvert;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个大分类下的小分类（图片+名称），点击小分类按名称搜索商品
 */
public class Fragment_pro_type extends Fragment {
    private List<MnAdvert> list = new ArrayList<MnAdvert>();
    private Pro_type_adapter adapter;

    public void addList(List<MnAdvert> mnAdverts) {
        if (mnAdverts != list) {
            list.clear();
            list.addAll(mnAdverts);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public Pro_type_adapter getAdapter() {
        return adapter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pro_type_fragment, container, false);
        TextView title = (TextView) view.findViewById(R.id.pro_type_title);
        title.setText(getArguments().getString("typename"));
        GridView gridView = (GridView) view.findViewById(R.id.pro_type_grid);
        adapter = new Pro_type_adapter(getActivity(), list);
        adapter.setListener((v, i, adv) -> {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            intent.putExtra("Search", adv.getTitle());
            startActivity(intent);
        });
        gridView.setAdapter(adapter);
        return view;
    }
}
