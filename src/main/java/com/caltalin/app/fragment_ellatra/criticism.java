/*
 * Shows the criticism_layout screen and nothing else: one fragment that inflates that layout, with
 * no data or logic.
 */
package com.caltalin.app.fragment_ellatra;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltalin.app.R;

public class criticism extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passes false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.criticism_layout, container, false);
    }
}
