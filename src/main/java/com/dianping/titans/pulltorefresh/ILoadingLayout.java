/*
 * Declares the setters a loading layout exposes for its labels, loading drawable, text typeface,
 * loading visibility, background drawable and background color.
 */
package com.dianping.titans.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {
	void setLastUpdatedLabel(CharSequence label);
	void setLoadingDrawable(Drawable drawable);
	void setPullLabel(CharSequence pullLabel);
	void setRefreshingLabel(CharSequence refreshingLabel);
	void setReleaseLabel(CharSequence releaseLabel);
	void setTextTypeface(Typeface tf);
	void setLoadingVisible(boolean visible);
	void setLoadingLayoutBackground(Drawable drawable);
	void setBackgroundColor(int color);
}
