// Stand-in for the UnionPay payment SDK (not served): the HCE controller (obfuscated name f) that the
// decompiled callbacks g_2, h and j reach. It keeps their state but binds no payment app and sends nothing.
package com.unionpay.mobile.android.hce;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.unionpay.mobile.android.utils.j;

import java.util.HashMap;
import java.util.Map;

final class f_2 {
    private static final String TAG = "uppay-hce";

    /** Answers by package name. */
    final Map<String, d_2> u = new HashMap<>();
    /** Pending requests by package name. */
    final Map<String, l> v = new HashMap<>();
    final Handler y = new Handler(Looper.getMainLooper(), new g_2(this));
    /** How long (ms) an app gets to answer. */
    long i_2 = 5000L;
    String l;
    String f;
    String h;

    /** The request data handed to the HCE apps. */
    Bundle a(String l, String f, String h) {
        Bundle bundle = new Bundle();
        bundle.putString("l", l);
        bundle.putString("f", f);
        bundle.putString("h", h);
        return bundle;
    }

    /** Starts querying the HCE apps: this build has no payment service to ask. */
    void b() {
        j.c(TAG, "no HCE payment service in this build, " + v.size() + " request(s) pending");
    }

    // Names kept from the decompiled callers.
    static void access$6300(f_2 controller) {
        controller.u.clear();
    }

    static void access$6400(f_2 controller, String packageName) {
        d_2 answer = controller.u.get(packageName);
        j.c(TAG, packageName + (answer != null && answer.answered && !answer.failed ? " answered" : " failed"));
    }

    static void access$6500(f_2 controller, String packageName, String request) {
        j.c(TAG, "not sent to " + packageName + " (no payment service): " + request);
    }

    static void access$7500(f_2 controller) {
        j.c(TAG, "request prepared");
    }
}
