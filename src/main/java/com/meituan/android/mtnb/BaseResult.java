package com.meituan.android.mtnb;

/**
 * Answer of the webview style calls: code and message.
 */
public class BaseResult {
    public int code;
    public String message;
}
