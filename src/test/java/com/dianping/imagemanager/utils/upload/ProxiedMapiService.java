package com.dianping.imagemanager.utils.upload;

import android.content.Context;

import com.dianping.dataservice.mapi.impl.DefaultMApiService;
import com.dianping.nvnetwork.Request;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * The mapi service as the app's debug setting makes it: every request goes through an HTTP proxy
 * (here the merchant stand-in on this machine).
 */
public class ProxiedMapiService extends DefaultMApiService {
    private final int port;

    public ProxiedMapiService(Context context, int port) {
        super(context);
        this.port = port;
    }

    @Override
    protected Request transferRequest(Request request) {
        return super.transferRequest(request).newBuilder()
                .proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port))).build();
    }
}
