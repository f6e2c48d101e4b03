/*
 * Handler callback that dispatches on message codes for the controller. Code 2001 runs two
 * controller steps. Code 2003 reads a result Bundle keyed by package name and stores it in map u.
 * Codes 2005 and 2006 update entries in maps u and v. Codes 2002, 2003, 2005 and 2006 then pass
 * their key to access$6400, and every case returns false.
 */
package com.unionpay.mobile.android.hce;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class g_2 implements Handler.Callback {
	final f_2 controller;

	g_2(f_2 controller) {
		this.controller = controller;
	}

	@Override
	public final boolean handleMessage(Message message) {
		String str;
		switch (message.what) {
		default:
			return false;
		case 2001:
			f_2.access$6300(this.controller);
			this.controller.b();
			return false;
		case 2002:
			str = (String) message.obj;
			break;
		case 2003: {
			Bundle data = (Bundle) message.obj;
			// With a null Bundle nothing is stored and access$6400 is not called.
			if (data != null) {
				String packageName = data.getString("pkgName");
				boolean success = data.getBoolean("success");
				String result = data.getString("result");
				String reserved = data.getString("reserved");
				com.unionpay.mobile.android.utils.j.c("yitong", "result: " + result);
				d_2 appResult = this.controller.u.get(packageName);
				// A package with no entry yet gets a fresh one, so its result is still recorded.
				if (appResult == null) {
					appResult = new d_2(packageName);
				}

				// On failure, result and reserved are not stored, but e() still runs.
				if (success) {
					appResult.a(result);
					appResult.b(reserved);
				}
				appResult.e();
				this.controller.u.put(packageName, appResult);
				f_2.access$6400(this.controller, packageName);
			} // end if
			return false;
		}
		case 2005:
		case 2006: {
			str = (String) message.obj;
			d_2 result = this.controller.u.get(str);
			l task = this.controller.v.get(str);
			// Expects entries for str in both u and v.
			result.f();
			this.controller.u.put(str, result);
			task.e();
			this.controller.v.put(str, task);
			break;
		}
		}
		// Reached from 2002, 2005 and 2006 through the breaks.
		f_2.access$6400(this.controller, str);
		return false;
	}
}
