/*
 * Lazily starts one shared thread that runs its own Looper, so work can be posted off the main
 * thread. startThread blocks until the new thread hands its Looper back through a BlockingHolder.
 * stopThread quits that looper and joins the thread.
 */
package com.dianping.util;

import android.os.Looper;

public class BackgroundLooper {
	private static Thread thread = null;

	private static Looper looper = null;

	private static volatile boolean stopped;

	public synchronized static void startThread() {
		if (thread == null) {
			final BlockingHolder<Looper> holder = new BlockingHolder<Looper>();
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();
					Looper looper = Looper.myLooper();
					holder.put(looper);
					// Looper.loop is re-entered after an exception escapes it, so the thread keeps
					// handling messages until stopThread sets stopped and quits the looper.
					while (!stopped) {
						try {
							Looper.loop();
						} catch (Exception ignored) { }
					}
				}
			}, "daemon");
			// Cleared before start so that a thread restarted after stopThread does not leave its
			// loop at once.
			stopped = false; 
			thread.start();
			try {
				looper = holder.take();
			} catch (InterruptedException e) { }
		}
	}

	public synchronized static void stopThread() {
		stopped = true;
		if (thread != null && looper != null) {
			looper.quit();
			try {
				thread.join();
			} catch (Exception ignored) { }
			thread = null;
			looper = null ;
		}
	}

	public static Looper getLooper() {
		if (looper == null) {
			startThread();
		}
		// Returns the main looper when no background looper was published, for example if the wait
		// in startThread was interrupted.
		return looper != null? looper : Looper.getMainLooper();
	}
}
