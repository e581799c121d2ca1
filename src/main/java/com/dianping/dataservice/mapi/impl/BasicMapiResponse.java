/*
 * An HttpResponse for mapi that also keeps the undecoded body bytes, whether the answer came from
 * the cache and a time value, and reads the error either as a SimpleMsg or as text.
 */
package com.dianping.dataservice.mapi.impl;

import com.dianping.dataservice.http.impl.BasicHttpResponse;
import com.dianping.dataservice.mapi.MapiResponse;
import com.dianping.model.SimpleMsg;

import java.util.List;

public class BasicMapiResponse extends BasicHttpResponse implements MapiResponse {

    /**
     * The error of a body that does not decode.
     */
    public static final SimpleMsg PARSE_ERROR_MSG = new SimpleMsg("错误", "malformed content", -1, 0, 0);

    /**
     * The error of an HTTP status other than 2xx and 4xx.
     */
    public static final SimpleMsg HTTP_ERROR_MSG = new SimpleMsg("错误", "服务暂时不可用，请稍后再试", -1, 0, 0);

    private final byte[] rawData;
    private final boolean isCache;
    private final long time;

    public BasicMapiResponse(int statusCode, Object result, List headers, byte[] rawData, Object error) {
        // Used for network answers: not from the cache, time 0.
        this(statusCode, result, headers, rawData, error, false, 0);
    }

    public BasicMapiResponse(int statusCode, Object result, List headers, byte[] rawData, Object error,
                             boolean isCache, long time) {
        super(statusCode, result, headers, error);
        this.rawData = rawData;
        this.isCache = isCache;
        this.time = time;
    }

    @Override
    public SimpleMsg message() {
        // Null for any other error type, including exceptions and plain strings.
        return error() instanceof SimpleMsg ? (SimpleMsg) error() : null;
    }

    @Override
    public String errorMessage() {
        Object error = error();
        if (error instanceof SimpleMsg) {
            return ((SimpleMsg) error).content();
        }
        // For an exception the text is its message, which may itself be null.
        if (error instanceof Throwable) {
            return ((Throwable) error).getMessage();
        }
        // Other errors, such as the cache's plain strings, come out through String.valueOf.
        return error == null ? null : String.valueOf(error);
    }

    @Override
    public byte[] rawData() {
        return rawData;
    }

    @Override
    public boolean isCache() {
        return isCache;
    }

    @Override
    public long time() {
        return time;
    }
}
