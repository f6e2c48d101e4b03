/*
 * Runnable that computes a Bundle from controller fields l, f and h, and runs access$7500. It then
 * sends message 2001 carrying that Bundle to the handler y.
 */
package com.unionpay.mobile.android.hce;

import android.os.Bundle;

final class j implements Runnable
  {
    final f_2 controller;

    j(f_2 controller)
    {
      this.controller = controller;
    }

    @Override
    public final void run()
    {
      Bundle bundle = this.controller.a(this.controller.l, this.controller.f, this.controller.h);
      f_2.access$7500(this.controller);
      // Sent last, so the message goes out only after both earlier steps have finished.
      this.controller.y.sendMessage(this.controller.y.obtainMessage(2001, bundle));
    }
  }
