/*
 * Background thread that calls access$6500 with its key and value. It then queues message 2006
 * carrying the key on the controller's handler y, after a delay of i_2.
 */
package com.unionpay.mobile.android.hce;

import android.os.Message;

final class h extends Thread {
	final f_2 controller;
	final String key;
	final String value;

	h(f_2 controller, String key, String value) {
		this.controller = controller;
		this.key = key;
		this.value = value;
	}

	@Override
	public final void run() {
		f_2.access$6500(this.controller, this.key, this.value);
		// The message is posted only after access$6500 returns on this thread.
		Message message = this.controller.y.obtainMessage(2006, this.key);
		this.controller.y.sendMessageDelayed(message,
				this.controller.i_2);
	}
}
