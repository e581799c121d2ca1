/*
 * Supplies a RawCall.Factory backed by an NVNetworkService, creating it on the first request and
 * returning the same instance afterwards.
 */
package com.sankuai.meituan.android.knb;

import com.dianping.nvnetwork.NVNetworkService;
import com.dianping.titans.shark.RawCallFactoryHolder;
import com.sankuai.meituan.retrofit2.callfactory.nvnetwork.NVNetworkCallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

public class NVNetworkCallFactoryProvider implements RawCallFactoryHolder.RawCallFactoryProvider {

    private NVNetworkService networkClient;
    private NVNetworkCallFactory callFactory;

    public NVNetworkCallFactoryProvider(NVNetworkService networkClient) {
        this.networkClient = networkClient;
    }

    @Override
    public RawCall.Factory createFactory() {
        // With a null service no factory is built and every call returns null.
        if (networkClient != null && callFactory == null) {
            callFactory = NVNetworkCallFactory.create(networkClient);
        }
        return callFactory;
    }
}
