/*
 * Subclasses are made through a Builder whose build checks that a context and a handler are set,
 * and they implement send, which calls execute with the target. execute builds the URL from its
 * parts and posts the data with the MIME type MtGuardConfig gives for the type. It returns
 * whatever the handler returns. All requests share one OkHttp client with 10-second connect and
 * read timeouts.
 */
package com.meituan.android.common.utils.mtguard.network;

import android.content.Context;

import com.meituan.android.common.utils.mtguard.MtGuardConfig;
import com.meituan.android.common.utils.mtguard.log.Logger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A request to the MTGuard gateway. Subclasses say where and how their data is sent; execute posts
 * it synchronously and hands the outcome to the handler.
 */
public abstract class MTGRequest {
    private static final String TAG = "MTGRequest";
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    protected final Context context;
    protected final ResponseHandler handler;

    protected MTGRequest(Builder builder) {
        context = builder.context;
        handler = builder.handler;
    }

    public abstract boolean send(String data, MTGContentType type);

    /**
     * In test mode the gateway's test host is reached over plain HTTP on proxyPort.
     */
    protected boolean execute(String host, int port, String scheme, String path, MTGContentType type,
                              String data, ResponseHandler handler) {
        // Test mode overrides both the given scheme and the given port before the URL is built.
        if (MtGuardConfig.testMode) {
            scheme = "http";
            port = MtGuardConfig.HostConfig.proxyPort;
        }
        HttpUrl url = new HttpUrl.Builder().scheme(scheme).host(host).port(port).encodedPath(path).build();
        // Null data is sent as an empty body.
        RequestBody body = RequestBody.create(MediaType.parse(MtGuardConfig.toMimeType(type)), data == null ? "" : data);
        Request request = new Request.Builder().url(url).post(body).build();
        // try-with-resources closes the response after the handler returns, so the handler must
        // read the body before it returns.
        try (Response response = client.newCall(request).execute()) {
            // Every HTTP status, including error codes, goes to onResponse; only an IOException
            // reaches onFailure.
            return handler.onResponse(response, response.code());
        } catch (IOException e) {
            Logger.error(TAG, "request to " + url + " failed: " + e.getMessage());
            return handler.onFailure(e.getMessage());
        }
    }

    public abstract static class Builder {
        private Context context;
        private ResponseHandler handler;

        public Builder withHandler(ResponseHandler handler) {
            this.handler = handler;
            return this;
        }

        public Builder withContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * Checks the builder; the subclass's build creates the request.
         */
        public MTGRequest build() {
            if (context == null || handler == null) {
                throw new IllegalStateException("MTGRequest needs a context and a handler");
            }
            return null;
        }
    }
}
