/*
 * Lets the service locator create the three API services without knowing their implementations;
 * the tunnel variant also receives an event channel.
 */
package com.dianping.app;

import android.content.Context;

import com.dianping.dataservice.mapi.MApiDebugService;
import com.dianping.dataservice.mapi.TunnelMApiService;
import com.dianping.dataservice.mapi.impl.DefaultMApiService;
import com.dianping.event.EventChannel;

public interface MApiServiceFactory {
    MApiDebugService createMApiDebugService();

    TunnelMApiService createTunnelMApiService(Context context, EventChannel eventChannel);

    DefaultMApiService createMApiService(Context context);
}
