/*
 * Represents a cache hit or miss as an HttpResponse. It reports status 200 when a body is present
 * and 0 otherwise, gives the body as the result, and rebuilds the headers from the stored JSON
 * object on each call. The expiry and the raw header JSON stay available through their getters.
 */
package com.dianping.dataservice.cache;

import com.dianping.apache.http.NameValuePair;
import com.dianping.apache.http.message.BasicNameValuePair;
import com.dianping.dataservice.http.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A response read from the cache store: its body, its expiry time (ms) and the headers it was
 * stored with, as JSON. A miss has no body and carries the error.
 */
public class CachedHttpResponse implements HttpResponse {

    private final long expiry;
    private final byte[] body;
    private final String headerJson;
    private final Object error;

    public CachedHttpResponse(long expiry, byte[] body, String headerJson, Object error) {
        this.expiry = expiry;
        this.body = body;
        this.headerJson = headerJson;
        this.error = error;
    }

    public long getExpiry() {
        return expiry;
    }

    public String getHeaderJson() {
        return headerJson;
    }

    @Override
    public int statusCode() {
        // The status comes only from whether a body exists, not from the response that was stored.
        return body == null ? 0 : 200;
    }

    @Override
    public Object result() {
        return body;
    }

    @Override
    public List<NameValuePair> headers() {
        // A fresh list is built on each call; null JSON gives an empty list.
        List<NameValuePair> headers = new ArrayList<NameValuePair>();
        if (headerJson != null) {
            try {
                JSONObject json = new JSONObject(headerJson);
                for (Iterator<String> names = json.keys(); names.hasNext(); ) {
                    String name = names.next();
                    // getString gives each value in its string form.
                    headers.add(new BasicNameValuePair(name, json.getString(name)));
                }
            } catch (JSONException e) {
                // On malformed JSON the list comes back empty, or holding the headers read before
                // the failure.
                e.printStackTrace();
            }
        }
        return headers;
    }

    @Override
    public Object error() {
        return error;
    }
}
