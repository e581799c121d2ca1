/*
 * Defines a logging target that takes a tag, a business tag and a message, with variants for
 * errors and for one or two extra strings; Logger forwards its calls to an implementation of it.
 */
package com.meituan.android.common.log;

public interface LogSink {
    public void log(String tag, String businessTag, String message);
    public void logError(String tag, String businessTag, String message);
    public void logWithExtra(String tag, String businessTag, String message, String extra1);
    public void logWithExtras(String tag, String businessTag, String message, String extra1, String extra2);
}
