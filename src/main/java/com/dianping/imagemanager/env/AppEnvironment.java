/*
 * Process-wide singleton holding the library's application context, a ContextHelper built from it,
 * and listeners the host app supplies for load and log reports. init resolves an application
 * context from the first non-null context; once appContext is set, later calls change nothing.
 */
package com.dianping.imagemanager.env;

import android.app.Application;
import android.content.Context;

import com.dianping.imagemanager.utils.ContextHelper;
import com.dianping.imagemanager.utils.ImLogger;

/**
 * Manage global environment parameters used by the library (or the library user application) 
 *
 */
public class AppEnvironment {
	
	/**
	 * The holder class is initialized on first getInstance, so the singleton is created lazily and
	 * only once.
	 */
	private static class InstanceHolder {
		private static final AppEnvironment INSTANCE = new AppEnvironment();
	}
	
	public static AppEnvironment getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	private AppEnvironment() {	}

	public Context appContext;
	public ContextHelper helper;
	public boolean contextReady = false;
	public ImageLoadListener listener;
	public LogListener reporter;
	public static boolean initialized = false;
	public static final long startTimeMillis = System.currentTimeMillis();
	
	public void init(Context context) {
		if(appContext == null && context!=null) {
			if(context instanceof Application) {
				// An Application is already the application context; any other context is
				// converted so no Activity is retained.
				appContext = context;
			} else {
				appContext = context.getApplicationContext();
			}
			helper = new ContextHelper(appContext);
			contextReady = true;
			if(appContext==null) {
				ImLogger.warn(AppEnvironment.class, "applicationContext == null after ensureInit() called, context=" + context + " context.getApplicationContext=" + context.getApplicationContext());
			}
		}
	}
}
