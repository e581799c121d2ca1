package com.meituan.android.common.utils.mtguard.network;

import okhttp3.Response;

/**
 * Receives the outcome of an MTGRequest: the response with its HTTP code, or the failure message
 * when no response arrived.
 */
public interface ResponseHandler {
    boolean onResponse(Response response, int code);

    boolean onFailure(String message);
}
