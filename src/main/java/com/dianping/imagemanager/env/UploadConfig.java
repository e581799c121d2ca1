/*
 * Singleton with image upload settings: a 1400 by 1400 size limit, a private upload directory and
 * a settable mapi service. init also initializes AppEnvironment and runs only once, guarded by the
 * initialized flag.
 */
package com.dianping.imagemanager.env;

import android.app.Application;
import android.content.Context;

import com.dianping.dataservice.mapi.MapiService;

import java.io.File;

public class UploadConfig {
	private static class InstanceHolder {
		static final UploadConfig INSTANCE = new UploadConfig();
	}
	
	public static UploadConfig getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	private UploadConfig() {	}
	
	public static final int MODE_DEFAULT = 0;
	public static final int MODE_RAW = 1;
	public int maxWidth = 1400;
	public int maxHeight = 1400;
	public boolean initialized = false;
	public File uploadDir;
	public Context appContext;
	public MapiService mapiService;
	
	public void init(Context context) {
		AppEnvironment.getInstance().init(context);
		// Guarded by initialized rather than appContext, so a context whose application context is
		// null still completes init.
		if(!initialized && context!=null) {
			if(context instanceof Application) {
				appContext = context;
			} else {
				appContext = context.getApplicationContext();
			}
			// getDir creates the app-private directory if it does not exist yet.
			uploadDir =	context.getDir("upload", Context.MODE_PRIVATE);	
			initialized = true;
		}
	}
	

	/**
	 * 获取mapi service。
	 */
	public MapiService getMapiService() {
		return mapiService;
	}

	/**
	 * 设置mapiService。
	 */
	public void setMapiService(MapiService mapiService) {
		this.mapiService = mapiService;
	}
}
