package com.dianping.dataservice.http;

import com.dianping.apache.http.NameValuePair;
import com.dianping.dataservice.DataRequest;

import java.io.InputStream;
import java.util.List;

public interface HttpRequest extends DataRequest {

    String method();

    /**
     * The body, or null for a request without one.
     */
    InputStream input();

    List<NameValuePair> headers();

    /**
     * Milliseconds; 0 leaves the service's default.
     */
    long timeout();
}
