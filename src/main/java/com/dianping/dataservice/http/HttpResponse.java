/*
 * Adds the HTTP status code and the headers, as name-value pairs, to a data response.
 */
package com.dianping.dataservice.http;

import com.dianping.apache.http.NameValuePair;
import com.dianping.dataservice.DataResponse;

import java.util.List;

public interface HttpResponse extends DataResponse {

    int statusCode();

    List<NameValuePair> headers();
}
