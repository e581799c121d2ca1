/*
 * Singleton that lazily builds one VideoCache from the application context using double-checked
 * locking on a volatile field. Building and releasing both lock the same object. releaseVideoCache
 * shuts the cache down and clears the field, so the next getVideoCache builds a new one.
 */
package com.dianping.imagemanager.env;

import android.app.Application;
import android.content.Context;

import com.dianping.imagemanager.video.cache.VideoCache;

/**
 * Manage global environment parameters used by the library (or the library user
 * application)
 * 
 */
public class VideoCacheManager {

	private static class InstanceHolder {
		static final VideoCacheManager INSTANCE = new VideoCacheManager();
	}

	public static VideoCacheManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private VideoCacheManager() {}

	public boolean initialized = false;
	public Context appContext;
	public volatile VideoCache videoCache;
	private Object lock = new Object();

	public void init(Context context) {
		AppEnvironment.getInstance().init(context);
		if (!initialized && context != null) {
			if (context instanceof Application) {
				appContext = context;
			} else {
				appContext = context.getApplicationContext();
			}
			initialized = true;
		}
	}

	public VideoCache getVideoCache() {
		if (videoCache == null) {
			synchronized (lock) {
				// The second check inside the lock stops two threads that both saw null from each
				// building a cache.
				if (videoCache == null) {
					try {
						// Built from appContext, which stays null until init has run.
						videoCache = new VideoCache(
								appContext);
					} catch (Exception e) {
						e.printStackTrace();
						// A failed build returns null, and the next call tries again.
						videoCache = null;
					}
				}
			}
		}
		return videoCache;
	}

	public void releaseVideoCache() {
		synchronized (lock) {
			if (videoCache != null) {
				try {
					videoCache.shutdown();
					// The field is cleared only if shutdown returns normally; if shutdown throws,
					// the old instance stays in place.
					videoCache = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
