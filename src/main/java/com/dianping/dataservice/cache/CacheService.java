package com.dianping.dataservice.cache;

import com.dianping.dataservice.RequestListener;
import com.dianping.dataservice.http.HttpRequest;
import com.dianping.dataservice.http.HttpResponse;

/**
 * Answers requests from stored responses. exec finishes with a usable copy, and fails otherwise,
 * carrying an out-of-date copy as the result when there is one.
 */
public interface CacheService {

    void exec(HttpRequest request, RequestListener<HttpRequest, HttpResponse> listener);

    boolean put(HttpRequest request, HttpResponse response, long time);

    void remove(HttpRequest request);

    void clear();
}
