package com.dianping.kmmhd.babel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.ModelRequestHandler;
import com.dianping.dataservice.mapi.impl.DefaultMApiService;
import com.dianping.model.SimpleMsg;
import com.dianping.nvnetwork.Request;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.Proxy;

import standin.merchant.MerchantServer;

/**
 * The merchant stand-in on loopback and a mapi service that reaches it as its debug proxy, the way
 * the app's debug build sends its requests. send() runs a request as its callers do and returns
 * the model its decoder builds. As a test rule it runs for each test.
 */
public class BabelStandIn extends ExternalResource {

    public MerchantServer server;
    public DefaultMApiService service;
    public SimpleMsg lastError;

    @Override
    protected void before() throws Throwable {
        server = new MerchantServer().start();
        final Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", Integer.parseInt(
                server.baseUrl().replaceAll(".*:(\\d+)/$", "$1"))));
        service = new DefaultMApiService(RuntimeEnvironment.getApplication()) {
            @Override
            protected Request transferRequest(Request request) {
                return super.transferRequest(request).newBuilder().proxy(proxy).build();
            }
        };
    }

    /**
     * The decoded model, or null when the request failed (its message is in lastError).
     */
    public <T> T send(MapiRequest<T> request) throws InterruptedException {
        final Object[] outcome = new Object[1];
        final boolean[] done = new boolean[1];
        lastError = null;
        service.exec(request, new ModelRequestHandler<T>() {
            @Override
            public void onRequestFinish(MapiRequest<T> r, T result) {
                outcome[0] = result;
                done[0] = true;
            }

            @Override
            public void onRequestFailed(MapiRequest<T> r, SimpleMsg error) {
                lastError = error;
                done[0] = true;
            }
        });
        long end = System.currentTimeMillis() + 15000;
        while (!done[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return (T) outcome[0];
    }

    @Override
    protected void after() {
        server.stop();
    }
}
