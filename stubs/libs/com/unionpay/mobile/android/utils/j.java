// Stand-in for the UnionPay payment SDK (not served): its log helper (obfuscated name j).
package com.unionpay.mobile.android.utils;

import android.util.Log;

public final class j {
    public static void c(String tag, String message) {
        Log.d(tag, message);
    }
}
