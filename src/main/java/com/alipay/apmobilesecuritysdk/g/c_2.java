package com.alipay.apmobilesecuritysdk.g;

import android.os.Process;

final class c_2
  implements Runnable
{
  final b_2 a;

  c_2(b_2 executor)
  {
    this.a = executor;
  }

  public final void run()
  {
    try
    {
      Process.setThreadPriority(0);
      while (!this.a.c.isEmpty())
      {
        Runnable localRunnable = (Runnable)this.a.c.pollFirst();
        if (localRunnable != null)
          localRunnable.run();
      }
    }
    catch (Exception localException)
    {
    }
    finally
    {
      // Clearing b lets the next a(Runnable) call start a fresh worker, even after a task throws.
      this.a.b = null;
    }
  }
}
