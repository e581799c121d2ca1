/*
 * A BasicHttpRequest that also carries the cache type the mapi layer applies and the decoder
 * ModelRequestHandler uses to turn a DPObject result into a model; both are fixed at construction.
 */
package com.dianping.dataservice.mapi;

import com.dianping.apache.http.NameValuePair;
import com.dianping.archive.ElementProvider;
import com.dianping.dataservice.http.BasicHttpRequest;

import java.io.InputStream;
import java.util.List;

public class BasicMapiRequest<T> extends BasicHttpRequest implements MapiRequest<T> {

    private final CacheType cacheType;
    /**
     * May be null, in which case ModelRequestHandler passes the raw result through with an
     * unchecked cast.
     */
    private final ElementProvider<T> decoder;

    public BasicMapiRequest(String url, String method, InputStream input, List<NameValuePair> headers,
                            CacheType cacheType, ElementProvider<T> decoder) {
        super(url, method, input, headers);
        this.cacheType = cacheType;
        this.decoder = decoder;
    }

    @Override
    public CacheType defaultCacheType() {
        return cacheType;
    }

    @Override
    public ElementProvider<T> decoder() {
        return decoder;
    }
}
