/*
 * Checks the shared page cache. Parameters parked for a page before it exists are attached when
 * the page is created. A created or revisited page takes the label of the page before it as its
 * refer label. Once the cache is over its limit, the page used least recently is dropped. Because
 * the instance is a singleton, the tests use distinct page names, and the eviction test sets the
 * limit back up to 30 at the end.
 */
package com.meituan.android.common.statistics.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PageInfoCacheTest {

    // STAT-3
    @Test
    public void pagesKeepReferAndParkedParams() {
        PageInfoCache cache = PageInfoCache.getInstance();
        cache.setPageParams("stat3-detail", Collections.<String, Object>singletonMap("poi_id", "5"));
        // Parking parameters does not create the page.
        assertNull(cache.getPage("stat3-detail"));

        cache.getOrCreatePage("stat3-list", "List");
        PageInfo detail = cache.getOrCreatePage("stat3-detail", "Detail");
        assertEquals("5", detail.getProperties().get("poi_id"));
        // The refer label comes from the page that was current before this one, here List.
        assertEquals("List", detail.getReferLabel());
        assertEquals("stat3-detail", cache.getCurrentPageName());
        assertEquals("Detail", cache.getCurrentPage().getLabel());

        // Revisiting List makes Detail its refer label.
        cache.getOrCreatePage("stat3-list", "List");
        assertEquals("Detail", cache.getPage("stat3-list").getReferLabel());
    }

    @Test
    public void theOldestPageGoesWhenTheCacheIsFull() {
        PageInfoCache cache = PageInfoCache.getInstance();
        cache.setMaxPages(3);
        for (int i = 0; i < 11; i++) {
            cache.getOrCreatePage("lru-" + i, "Page " + i);
        }
        assertFalse(cache.containsPage("lru-0"));
        assertTrue(cache.containsPage("lru-1"));
        // Touching lru-1 makes it recent, so adding lru-11 drops lru-2 instead.
        cache.getOrCreatePage("lru-1", "Page 1");
        cache.getOrCreatePage("lru-11", "Page 11");
        assertTrue(cache.containsPage("lru-1"));
        assertFalse(cache.containsPage("lru-2"));
        // The cache is shared across tests, so the limit is raised again here.
        cache.setMaxPages(30);
    }
}
