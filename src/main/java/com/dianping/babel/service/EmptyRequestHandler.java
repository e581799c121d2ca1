/*
 * Implements RequestHandler as a no-op: execute returns null and both dispatch forms return at
 * once, so any listener passed in is never called.
 */
package com.dianping.babel.service;

import com.dianping.dataservice.DataRequest;
import com.dianping.dataservice.DataResponse;
import com.dianping.dataservice.RequestListener;

public class EmptyRequestHandler implements RequestHandler {

    @Override
    public DataResponse execute(DataRequest request) {
        return null;
    }

    @Override
    public void dispatch(DataRequest request, RequestListener listener) {

    }

    @Override
    public void dispatch(DataRequest request, RequestListener listener, boolean backgroundOnly) {

    }
}
