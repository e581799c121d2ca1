// Stand-in for Dianping's RemoteRequest: a config request's description (its URL, the decoder of its answer and how the answer is cached); nothing in this app sends one.
package com.dianping.remote;

import com.dianping.archive.ElementProvider;

public abstract class RemoteRequest {
    protected int type;
    protected ElementProvider<?> creator;
    protected boolean useCache;
    protected boolean forceUpdate;
    protected boolean persist;

    protected abstract String getUrl();
}
