/*
 * Checks how TabItemLiveData turns a cashier menu map into one flat list of tab rows: headers
 * (type 1), items (type 2) and dividers (type 3). The menu is parsed by Gson into a plain HashMap
 * and handed to the live data, which is then observed forever. The test polls with short sleeps,
 * idling the main looper each time, until the first list is published or five seconds pass. The
 * rows are then flattened into type plus title for a single string comparison.
 */
package com.dianping.kmmhd.cash.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.Observer;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.dianping.kmmhd.cash.bean.TabItem;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabItemLiveDataTest {

    // The menu modules are listed by index; a named section gets a header, a divider goes between sections but not after the last
    @Test
    public void menuBecomesHeadersItemsAndDividers() throws Exception {
        // Module "b" has index 0 and must come first even though its key sorts after "a". Module
        // a's second section has an empty name, so it gets no header.
        Object menu = new Gson().fromJson("{"
                + "\"a\":{\"index\":1,\"name\":\"goods\",\"sections\":[{\"index\":0,\"name\":\"Pay\",\"items\":[{\"title\":\"x\"},{\"title\":\"y\"}]},"
                + "{\"index\":1,\"name\":\"\",\"items\":[{\"title\":\"z\",\"row\":4}]}]},"
                + "\"b\":{\"index\":0,\"name\":\"cards\",\"sections\":[{\"index\":0,\"name\":\"Card\",\"items\":[{\"title\":\"w\"}]}]}}",
                HashMap.class);
        final List<List<TabItem>> published = new ArrayList<>();
        new TabItemLiveData(menu).observeForever(new Observer<List<TabItem>>() {
            @Override
            public void onChanged(@Nullable List<TabItem> items) {
                published.add(items);
            }
        });
        long end = System.currentTimeMillis() + 5000;
        while (published.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        StringBuilder rows = new StringBuilder();
        for (TabItem item : published.get(0)) {
            // Dividers are printed with no title.
            rows.append(item.getType()).append(item.getType() == 3 ? "" : item.getItem().getTitle()).append(' ');
        }
        // Trace: b gives header Card, item w, and a divider before module a. Module a gives header
        // Pay, items x and y, and a divider. Its unnamed section then adds only z, with no header
        // and no trailing divider.
        assertEquals("1Card 2w 3 1Pay 2x 2y 3 2z ", rows.toString());
        TabItem z = published.get(0).get(published.get(0).size() - 1);
        // An item's moduleKey is its module's name field, "goods", not the map key "a".
        assertEquals("goods", z.getModuleKey());
        assertEquals(4, z.getItem().getRow());
    }
}
