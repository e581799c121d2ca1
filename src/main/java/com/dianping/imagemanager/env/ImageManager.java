/*
 * Singleton that sets up AppEnvironment and the disk and memory caches from an application
 * context, clears those caches on demand and toggles memory caching through GenericImageLoader. It
 * also keeps a static list of ImageListeners shared by every caller.
 */
package com.dianping.imagemanager.env;

import android.app.Application;
import android.content.Context;

import com.dianping.imagemanager.image.loader.GenericImageLoader;
import com.dianping.imagemanager.utils.ImageListener;

import java.util.ArrayList;

/**
 * Manage global environment parameters used by the library (or the library user application) 
 *
 */
public class ImageManager {
	
	private static class InstanceHolder {
		static final ImageManager INSTANCE = new ImageManager();
	}
	
	public static ImageManager getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	private ImageManager() {}
	
	public Context appContext;
	public boolean initialized = false;
	public boolean enabled = true;
	public int logLevel = 0;
	public boolean debugMode = false;
	public boolean networkEnabled = false;
	/**
	 * Static and shared process-wide; add and remove change this one list.
	 */
	private static ArrayList<ImageListener> listeners = new ArrayList<ImageListener>();
	
	public void init(Context context) {
		AppEnvironment.getInstance().init(context);
		// Only the first non-null context takes effect. Caches are initialized only when an
		// application context resolves, yet initialized becomes true either way.
		if(appContext == null && context!=null) {
			if(context instanceof Application) {
				appContext = context;
			} else {
				appContext = context.getApplicationContext();
			}
			if(appContext!=null) {
				com.dianping.imagemanager.image.cache.DiskCache.init(appContext);
				com.dianping.imagemanager.image.cache.memory.MemoryCache.getInstance().init(appContext);
			}
			initialized = true;
		}
	}
	
	public void clearCaches(boolean memory, boolean disk) {
		
		if(memory) {
			// Memory clearing covers both the main and the extra memory cache.
			com.dianping.imagemanager.image.cache.memory.MemoryCache.getInstance().clear();
			com.dianping.imagemanager.image.cache.memory.ExtraMemoryCache.getInstance().clear();
		}
		if(disk) {
			com.dianping.imagemanager.image.cache.DiskCache.clear();
		}
	}
	
	public static void addListener(ImageListener listener) {
		listeners.add(listener);
	}
	
	public static void removeListener(ImageListener listener) {
		listeners.remove(listener);
	}
	
	public static ArrayList<ImageListener> getListeners() {
		// Returns the same list that addListener and removeListener change, not a copy.
		return listeners;
	}
	
	
	/**
	 * set the memory cache enabled or disabled.
	 * 
	 * @param enabled True to set to be enabled
	 */
	public void setMemoryCacheEnabled(boolean enabled) {
		GenericImageLoader.getInstance().setEnabled(enabled);
	}
}
