/*
 * Callback interface implemented outside the library to receive image-load metrics. All five
 * methods share the same leading eight parameters for timing, size and cache time. Each later
 * variant adds data: the request URL, then a load stage, a source string, or both a source and
 * trueSize.
 */
package com.dianping.imagemanager.env;

/**
 * Library-外部实现的监听图片加载情况回调
 *
 */
public interface ImageLoadListener {

	public void reportLoadBasic(long timeSpan, String urlPart, int actualwidth, int actualheight,
			int targetwidth, int targetheight, int resizeRatio, int loadCachedTime);

	public void reportLoadWithUrl(long timeSpan, String urlPart, int actualwidth, int actualheight,
			int targetwidth, int targetheight, int resizeRatio, int loadCachedTime, String requestUrl);

	public void reportLoadWithStage(long timeSpan, String urlPart, int actualwidth, int actualheight,
			int targetwidth, int targetheight, int resizeRatio, int loadCachedTime, String requestUrl, int loadStage);

	public void reportLoadWithSource(long timeSpan, String urlPart, int actualwidth, int actualheight,
			int targetwidth, int targetheight, int resizeRatio, int loadCachedTime, String requestUrl, String source);

	public void reportLoadWithDetail(long timeSpan, String urlPart, int actualwidth, int actualheight,
			int targetwidth, int targetheight, int resizeRatio, int loadCachedTime, String requestUrl, String source,
			int trueSize);
}
