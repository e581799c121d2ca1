package com.dianping.dataservice.mapi;

import com.dianping.archive.ElementProvider;
import com.dianping.dataservice.http.HttpRequest;

/**
 * A request to a mapi endpoint. The type parameter is the model its decoder builds from the
 * result.
 */
public interface MapiRequest<T> extends HttpRequest {

    CacheType defaultCacheType();

    /**
     * The decoder for the result's model, or null when the result stays a DPObject.
     */
    ElementProvider<T> decoder();
}
