// Stand-in for the UnionPay payment SDK (not served): the answer of one HCE app (obfuscated name d).
package com.unionpay.mobile.android.hce;

final class d_2 {
    final String packageName;
    String result;
    String reserved;
    boolean answered;
    boolean failed;

    d_2(String packageName) {
        this.packageName = packageName;
    }

    void a(String result) {
        this.result = result;
    }

    void b(String reserved) {
        this.reserved = reserved;
    }

    /** The app answered. */
    void e() {
        answered = true;
    }

    /** The app failed or did not answer in time. */
    void f() {
        failed = true;
    }
}
