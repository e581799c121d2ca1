/*
 * Tests CallLoaderCallbacks with real retrofit Calls against a local JDK HttpServer. The server
 * echoes the name query back as JSON, answers 404 for "missing" and counts its requests. load
 * restarts loader 1 and pumps the main looper until onSuccess or onError fills its single result
 * slot.
 */
package com.meituan.retrofit2.androidadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.callfactory.urlconnection.UrlConnectionCallFactory;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;
import com.sankuai.meituan.retrofit2.exception.HttpException;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallLoaderTest {
    interface ItemApi {
        @GET("item")
        Call<Item> item(@Query("name") String name);
    }

    static class Item {
        String name;
    }

    private HttpServer server;
    private ItemApi api;
    private int requests;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/item", exchange -> {
            requests++;
            // Takes the query after its "name=" prefix, so item?name=yoda yields "yoda". It
            // expects the name to be the only parameter.
            String name = exchange.getRequestURI().getQuery().substring("name=".length());
            byte[] body = ("{\"name\":\"" + name + "\"}").getBytes(StandardCharsets.UTF_8);
            // The 404 still carries a body, but the loader reports it as an HttpException rather
            // than converting it.
            exchange.sendResponseHeaders("missing".equals(name) ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        api = new Retrofit.Builder()
                .baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/")
                .callFactory(UrlConnectionCallFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ItemApi.class);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Polls up to 500 times, 10 ms apart, about five seconds. The slot stays null if neither
     * callback runs in that time.
     */
    private Object[] load(FragmentActivity activity, String name) throws InterruptedException {
        final Object[] got = new Object[1];
        // restartLoader discards any existing loader with id 1, so each call issues a new request.
        LoaderManager.getInstance(activity).restartLoader(1, null, new CallLoaderCallbacks<Item>(activity) {
            @Override
            public Call<Item> createCall(int loaderId, Bundle args) {
                return api.item(name);
            }

            @Override
            public void onSuccess(Loader loader, Item data) {
                got[0] = data;
            }

            @Override
            public void onError(Loader loader, Throwable error) {
                got[0] = error;
            }
        });
        for (int i = 0; i < 500 && got[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got;
    }

    // YODA-17
    @Test
    public void loaderDeliversTheConvertedBody() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        assertEquals("yoda", ((Item) load(activity, "yoda")[0]).name);
    }

    @Test
    public void unsuccessfulResponseIsAnErrorAndIsRequestedAgainOnRestart() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        assertTrue(load(activity, "missing")[0] instanceof HttpException);
        // Starting the existing loader again repeats the request. Only the server's count is
        // awaited, so the looper is not pumped.
        LoaderManager.getInstance(activity).getLoader(1).startLoading();
        for (int i = 0; i < 500 && requests < 2; i++) {
            Thread.sleep(10);
        }
        assertEquals(2, requests);
    }
}
