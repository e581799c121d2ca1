/*
 * Runs HTTP requests in two ways: exec reports through a listener, and execSync blocks and returns
 * the response. abort takes the request and listener that were given to exec.
 */
package com.dianping.dataservice.http;

import com.dianping.dataservice.RequestListener;

public interface HttpService {

    void exec(HttpRequest request, RequestListener<HttpRequest, HttpResponse> listener);

    HttpResponse execSync(HttpRequest request);

    void abort(HttpRequest request, RequestListener<HttpRequest, HttpResponse> listener, boolean mayInterruptIfRunning);
}
