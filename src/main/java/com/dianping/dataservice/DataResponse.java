package com.dianping.dataservice;

/**
 * The answer to a DataRequest: a result on success, an error on failure.
 */
public interface DataResponse {

    Object result();

    Object error();
}
