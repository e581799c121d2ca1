package com.dianping.event.config;

import android.content.Context;

import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.impl.DefaultMApiService;

/**
 * The tunnel's config. Requests here go through OkHttp rather than the tunnel, so it has no server
 * of its own: it keeps what was stored.
 */
public class TunnelConfigManager extends AppConfigBase {

    public TunnelConfigManager(Context context, DefaultMApiService service) {
        super(context, service);
    }

    @Override
    protected MapiRequest createRequest() {
        return null;
    }
}
