package com.dianping.dataservice.mapi;

import com.dianping.dataservice.http.HttpResponse;
import com.dianping.model.SimpleMsg;

/**
 * The decoded answer of a mapi request: result() holds a DPObject (or a string or array) on
 * success; error() holds a SimpleMsg from the server or the transport's exception.
 */
public interface MapiResponse extends HttpResponse {

    /**
     * The error as a SimpleMsg, or null when it is none.
     */
    SimpleMsg message();

    /**
     * The error as text: a SimpleMsg's content, an exception's message.
     */
    String errorMessage();

    byte[] rawData();

    boolean isCache();

    long time();
}
