package com.meituan.android.mtnb;

/**
 * Plain answer to the page: code 0 for success, and a message.
 */
public class JsResponse {
    public int code;
    public String message;
}
