/*
 * Carries one response's status code, byte payloads, headers, result object, cache and staleness
 * flags, timestamp, error code and extra data as a DataResponse. Instances come either from the
 * seven-argument constructor, which leaves stale, errorCode, extra and the public fields at their
 * defaults, or from Builder, whose build call passes itself to the Builder-taking constructor.
 * toBuilder copies every field into a new Builder, so one response can be derived from another by
 * changing only some fields.
 */
package com.dianping.babel;

import com.dianping.dataservice.DataResponse;

import java.util.HashMap;

public class CachedResponse implements DataResponse {

    private byte[] data;

    private Object result;

    private int statusCode;

    private int errorCode;

    /**
     * Each header name maps to one value, and the map is stored by reference, not copied.
     */
    private HashMap<String, String> headers;

    private boolean fromCache;

    private long timestamp;

    private byte[] rawBody;

    /**
     * Stays false unless set through Builder.setStale; the seven-argument constructor never sets
     * it, so responses made that way read as fresh.
     */
    private boolean stale;

    private Object extra;

    /**
     * Public and mutable; no Builder setter exists for this or the next two fields, so they get
     * values only by direct assignment or by copying an existing response through toBuilder.
     */
    public int retryCount;

    public int priority;

    public String requestName;


    /**
     * Returns the byte array payload, not the result object; result() gives that.
     */
    public Object data() {
        return getData();
    }

    @Override
    public Object error() {
        // An error code of 0 means no error and yields null; any other code comes back boxed, e.g.
        // 5 gives Integer 5.
        return errorCode == 0 ? null : errorCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public byte[] getRawBody() {
        return rawBody;
    }

    public boolean isStale() {
        return stale;
    }

    public byte[] getData() {
        return data;
    }

    public Object getExtra() {
        return extra;
    }

    @Override
    public Object result() {
        return result;
    }

    /**
     * Leaves stale false, errorCode 0 and extra, retryCount, priority and requestName at null or
     * 0, so error() returns null for such a response.
     */
    public CachedResponse(int statusCode, byte[] data, HashMap<String, String> headers, byte[] rawBody, Object result, boolean fromCache, long timestamp) {
        this.data = data;
        this.result = result;
        this.statusCode = statusCode;
        this.headers = headers;
        this.rawBody = rawBody;
        this.fromCache = fromCache;
        this.timestamp = timestamp;
    }

    public CachedResponse(Builder builder) {
        data = builder.data;
        statusCode = builder.statusCode;
        headers = builder.headers;
        fromCache = builder.fromCache;
        timestamp = builder.timestamp;
        rawBody = builder.rawBody;
        stale = builder.stale;
        result = builder.result;
        extra = builder.extra;
        errorCode = builder.errorCode;
        retryCount = builder.retryCount;
        priority = builder.priority;
        requestName = builder.requestName;
    }

    /**
     * The new Builder shares this response's arrays, header map and objects, so changes made to
     * those objects show in both.
     */
    public Builder toBuilder() {
        return new Builder(this);
    }

    /**
     * Setters return the builder itself for chaining; fields it starts with are all null, false or
     * 0 unless copied from a response.
     */
    public static final class Builder {
        byte[] data;
        int statusCode;
        HashMap<String, String> headers;
        boolean fromCache;
        long timestamp;
        byte[] rawBody;
        boolean stale;
        Object result;
        Object extra;
        int errorCode;
        int retryCount;
        int priority;
        String requestName;

        public Builder() {

        }

        public Builder(CachedResponse response) {
            data = response.data;
            statusCode = response.statusCode;
            headers = response.headers;
            fromCache = response.fromCache;
            timestamp = response.timestamp;
            rawBody = response.rawBody;
            stale = response.stale;
            result = response.result;
            extra = response.extra;
            errorCode = response.errorCode;
            retryCount = response.retryCount;
            priority = response.priority;
            requestName = response.requestName;
        }

        public Builder setData(byte[] data) {
            this.data = data;
            return this;
        }
        public Builder setErrorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder setStatusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public Builder setHeaders(HashMap<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setFromCache(boolean fromCache) {
            this.fromCache = fromCache;
            return this;
        }

        public Builder setStale(boolean stale) {
            this.stale = stale;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder setRawBody(byte[] rawBody) {
            this.rawBody = rawBody;
            return this;
        }

        public Builder setResult(Object result) {
            this.result = result;
            return this;
        }

        public Builder setExtra(Object obj) {
            this.extra = obj;
            return this;
        }
        /**
         * Each call makes a new response from the current builder state, so one builder can
         * produce several responses.
         */
        public CachedResponse build() {
            return new CachedResponse(this);
        }
    }
}
