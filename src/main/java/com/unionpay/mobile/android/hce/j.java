package com.unionpay.mobile.android.hce;

import android.os.Bundle;

final class j implements Runnable
  {
    final f_2 a;

    j(f_2 controller)
    {
      this.a = controller;
    }

    /**
     * Posts 2001 carrying the bundle, so the follow-up runs on y's thread.
     */
    @Override
    public final void run()
    {
      Bundle bundle = this.a.a(this.a.l, this.a.f, this.a.h);
      f_2.access$7500(this.a);
      this.a.y.sendMessage(this.a.y.obtainMessage(2001, bundle));
    }
  }
