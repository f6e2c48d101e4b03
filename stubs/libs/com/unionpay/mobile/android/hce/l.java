// Stand-in for the UnionPay payment SDK (not served): a pending request to one HCE app (obfuscated name l).
package com.unionpay.mobile.android.hce;

final class l {
    boolean finished;

    void e() {
        finished = true;
    }
}
