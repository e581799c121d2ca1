package com.dianping.adapter;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dianping.app.CoreTestApplication;
import com.dianping.archive.DPObject;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.merchant.MerchantServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class PagedDataAdapterTest {

    private MerchantServer server;

    /**
     * Pages of two names out of five, from "start".
     */
    @Before
    public void setUp() throws Exception {
        server = new MerchantServer().route("shieldtest/names.bin", new MerchantServer.Route() {
            @Override
            public JsonElement answer(MerchantServer.Call call) {
                int start = Integer.parseInt(call.param("start"));
                JsonObject page = new JsonObject();
                page.addProperty("_class", "ResultList");
                JsonArray list = new JsonArray();
                for (int i = start; i < Math.min(start + 2, 5); i++) {
                    JsonObject item = new JsonObject();
                    item.addProperty("_class", "Name");
                    item.addProperty("Name", "n" + i);
                    list.add(item);
                }
                page.add("List", list);
                page.addProperty("IsEnd", start + 2 >= 5);
                page.addProperty("NextStartIndex", start + 2);
                page.addProperty("RecordCount", 5);
                return page;
            }
        }).start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    class NamesAdapter extends PagedDataAdapter<String> {
        NamesAdapter() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        protected MapiRequest createRequest(int startIndex) {
            return MapiRequestFactory.mapiGet(server.baseUrl() + "shieldtest/names.bin?start=" + startIndex, CacheType.DISABLED);
        }

        @Override
        protected String parseItem(DPObject obj) {
            return obj.getString("Name");
        }

        @Override
        protected View bindView(String item, int position, View convertView, ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            view.setText(item);
            return view;
        }
    }

    private static void waitFor(NamesAdapter adapter, int items) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (adapter.getItems().size() < items && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    // SHIELD-9
    @Test
    public void loadingRowFetchesPagesUntilTheEnd() throws Exception {
        NamesAdapter adapter = new NamesAdapter();
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        assertEquals(1, adapter.getCount());

        adapter.getView(0, null, parent);
        waitFor(adapter, 2);
        assertEquals(3, adapter.getCount());
        assertEquals("n1", ((TextView) adapter.getView(1, null, parent)).getText().toString());

        adapter.getView(2, null, parent);
        waitFor(adapter, 4);
        adapter.getView(4, null, parent);
        waitFor(adapter, 5);
        assertEquals(5, adapter.getCount());
        assertEquals(true, adapter.isEndReached());
        assertEquals(5, adapter.getRecordCount());
    }
}
