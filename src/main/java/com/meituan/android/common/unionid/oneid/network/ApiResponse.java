/*
 * Parsed service reply; code defaults to -1, so an unset reply is not mistaken for the success
 * code 0.
 */
package com.meituan.android.common.unionid.oneid.network;

import com.google.gson.JsonObject;

public class ApiResponse {
    public int code;
    public String message;
    public JsonObject data;
    public int resultType;
    public ApiResponse() {
        this.code = -1;
    }
}
