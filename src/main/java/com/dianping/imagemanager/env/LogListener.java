package com.dianping.imagemanager.env;

/**
 * Library-外部的logging监控实现
 *
 */
public interface LogListener {

	/**
	 * clazz identifies the reporting class; line and message pass through unchanged.
	 */
	public void reportError(Class<?> clazz, String line, String message);
	public void reportWarning(Class<?> clazz, String line, String message);
}
