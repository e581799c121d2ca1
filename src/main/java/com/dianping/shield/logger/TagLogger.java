/*
 * Writes debug-level Android log lines under a tag. The tag is "Shield" unless setTag changes it;
 * setTag returns the logger so calls can be chained.
 */
package com.dianping.shield.logger;

import android.util.Log;

/**
 * Writes debug logs under a tag.
 */
public class TagLogger {
    private String tag = "Shield";

    public TagLogger setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public void log(String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }
}
