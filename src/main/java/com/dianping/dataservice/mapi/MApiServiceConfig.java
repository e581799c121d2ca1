package com.dianping.dataservice.mapi;

/**
 * The app's TunnelMApiService, as MApiServiceProvider builds it.
 */
public interface MApiServiceConfig extends TunnelMApiService {
}
