package com.unionpay.mobile.android.hce;

import android.os.Message;

final class h extends Thread {
	final f_2 c;
	final String a;
	final String b;

	h(f_2 controller, String key, String value) {
		this.c = controller;
		this.a = key;
		this.b = value;
	}

	/**
	 * Runs off the handler thread, then posts 2006 for this key after i_2 ms.
	 */
	@Override
	public final void run() {
		f_2.access$6500(this.c, this.a, this.b);
		Message message = this.c.y.obtainMessage(2006, this.a);
		this.c.y.sendMessageDelayed(message,
				this.c.i_2);
	}
}
