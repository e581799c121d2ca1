package com.dianping.kmmhd.base.network;

import com.dianping.dataservice.DataRequest;
import com.dianping.dataservice.DataResponse;

/**
 * The answer to a RequestManager call, on the main thread: the response, or an error code with a
 * message to show.
 */
public interface ResponseCallback<Q extends DataRequest, S extends DataResponse> {

    void onSuccess(Q request, S response);

    void onError(int errorCode, String message);
}
