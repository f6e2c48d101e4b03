// Stand-in for the Android-PickerView library (com.contrarywind:Android-PickerView 4.x, not served): result callback.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
