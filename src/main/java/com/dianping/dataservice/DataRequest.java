package com.dianping.dataservice;

/**
 * A request a data service executes; services key pending requests by instance.
 */
public interface DataRequest {

    String url();
}
