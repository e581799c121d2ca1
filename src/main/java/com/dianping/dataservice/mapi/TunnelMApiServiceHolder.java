package com.dianping.dataservice.mapi;

/**
 * Holds the app's TunnelMApiService once ServiceLocator has created it.
 */
public class TunnelMApiServiceHolder {

    private static volatile TunnelMApiService service;

    public static void set(TunnelMApiService tunnelService) {
        service = tunnelService;
    }

    public static TunnelMApiService get() {
        return service;
    }
}
