package com.alipay.apmobilesecuritysdk.g;

import java.util.LinkedList;

// Runs queued tasks one after another on a single worker thread
public final class b_2
{
	private static b_2 a = new b_2();
	
	Thread worker = null;
	
	LinkedList<Runnable> queue = new LinkedList<Runnable>();
	
	public static b_2 a()
	{	
		return a;
	}
	
	/**
	 * Starts a worker only if none is running; the worker clears it once the queue drains.
	 */
	public final synchronized void a(Runnable task)
	{	
		queue.add(task);
		if(worker == null)
		{
			worker = new Thread(new c_2(this));
			worker.start();
		}
	}
}
