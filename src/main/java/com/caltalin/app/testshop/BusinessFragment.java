/*
 * Shows the business_view layout as this fragment's content, inflating it in onCreateView and
 * passing it to initView before handing it back.
 */
package com.caltalin.app.testshop;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltalin.app.R;

/**
 * 商家
 */
public class BusinessFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with no parent, so the view comes back unattached for the fragment manager to
        // place in the container.
        View view = inflater.inflate(R.layout.business_view, null);

        initView(view);
        return view;
    }

    private void initView(View inflate) {


    }

}
