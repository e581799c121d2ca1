/*
 * Wraps a Resources object with plain forwarding getters and a layout inflate helper. getInstance
 * lazily builds one shared instance from the application's resources. The public constructor still
 * allows separate instances over other Resources.
 */
package com.dianping.resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.app.DPApplication;

public class ResourceHelper {
	Resources resources;
	/**
	 * Created on the first getInstance call and then reused for every later call.
	 */
	static ResourceHelper instance;

	public ResourceHelper(Resources resources) {
		this.resources = resources;
	}

	public Drawable getDrawable(int curResId) {
		return resources.getDrawable(curResId);
	}

	public int getDimensionPixelSize(int id) {
		return resources.getDimensionPixelSize(id);
	}

	public int getDimensionPixelOffset(int id) {
		return resources.getDimensionPixelOffset(id);
	}

	public String getString(int id) {
		return resources.getString(id);
	}

	public ColorStateList getColorStateList(int id) {
		return resources.getColorStateList(id);
	}

	public int getColor(int id) {
		return resources.getColor(id);
	}

	public float getDimension(int id) {
		return resources.getDimension(id);
	}

	public Resources getResources() {
		return resources;
	}

	/**
	 * The clazz argument does not affect the result; every caller gets the same instance.
	 */
	public static ResourceHelper getInstance(Class<?> clazz) {
		if (instance == null) {
			instance = new ResourceHelper(DPApplication.instance().getResources());
		}
		return instance;
	}

	/**
	 * Uses the inflater of the given context, not the wrapped resources.
	 */
	public View inflate(Context context, int viewId, ViewGroup parent,
			boolean attachToRoot) {
		return LayoutInflater.from(context).inflate(viewId, parent,
				attachToRoot);
	}
}
