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
      while (true)
      {
        Runnable localRunnable;
        // Taken and, once empty, b cleared under the lock a(Runnable) holds, so a task queued
        // meanwhile either is taken here or finds no worker and starts one.
        synchronized (this.a)
        {
          localRunnable = this.a.c.pollFirst();
          if (localRunnable == null)
          {
            this.a.b = null;
            break;
          }
        }
        localRunnable.run();
      }
    }
    catch (Exception localException)
    {
    }
    finally
    {
      // Clearing b lets the next a(Runnable) call start a fresh worker, even after a task throws;
      // a worker already started in its place keeps its own.
      synchronized (this.a)
      {
        if (this.a.b == Thread.currentThread())
          this.a.b = null;
      }
    }
  }
}
