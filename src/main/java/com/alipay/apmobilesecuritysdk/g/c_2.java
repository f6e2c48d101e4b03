package com.alipay.apmobilesecuritysdk.g;

import android.os.Process;

final class c_2
  implements Runnable
{
  final b_2 executor;

  c_2(b_2 executor)
  {
    this.executor = executor;
  }

  public final void run()
  {
    try
    {
      Process.setThreadPriority(0);
      while (true)
      {
        Runnable task;
        // Taken and, once empty, worker cleared under the lock a(Runnable) holds, so a task queued
        // meanwhile either is taken here or finds no worker and starts one.
        synchronized (this.executor)
        {
          task = this.executor.queue.pollFirst();
          if (task == null)
          {
            this.executor.worker = null;
            break;
          }
        }
        task.run();
      }
    }
    catch (Exception e)
    {
    }
    finally
    {
      // Clearing worker lets the next a(Runnable) call start a fresh worker, even after a task throws;
      // a worker already started in its place keeps its own.
      synchronized (this.executor)
      {
        if (this.executor.worker == Thread.currentThread())
          this.executor.worker = null;
      }
    }
  }
}
