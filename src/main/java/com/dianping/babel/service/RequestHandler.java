/*
 * Declares a generic handler contract: a synchronous execute that returns a response, and two
 * dispatch forms that report to a typed listener, one adding a backgroundOnly flag.
 */
package com.dianping.babel.service;

import com.dianping.dataservice.DataRequest;
import com.dianping.dataservice.DataResponse;
import com.dianping.dataservice.RequestListener;

public interface RequestHandler<T extends DataRequest, R extends DataResponse> {

    public R execute(T request);

    public void dispatch(T request, RequestListener<T, R> listener);

    public void dispatch(T request, RequestListener<T, R> listener, boolean backgroundOnly);
}
