/*
 * Checks the script fetch and cache path. PicassoJSCacheManager fetches scripts from the test
 * server, PicassoCache builds the "picasso" request header from what is cached, and
 * PicassoCacheUtils keeps several versions per script name. Result gathers the fetch callback.
 * await idles the main looper for up to 20 s until either the model or a failure arrives. Each
 * test uses its own script or group names so entries left by other tests don't interfere.
 */
package com.dianping.picassocache;

import android.os.Looper;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.picasso.cache.PicassoJSCacheManager;
import com.dianping.picasso.cache.PicassoJSModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import standin.picasso.PicassoJsServerBase;

@RunWith(RobolectricTestRunner.class)
public class PicassoCacheTest extends PicassoJsServerBase {
    /**
     * Each callback sets one field; await ends at whichever is set first.
     */
    static class Result implements PicassoJSCacheManager.FetchJSCallback {
        PicassoJSModel model;
        String failure;

        @Override
        public void onFinished(String id, PicassoJSModel model) {
            this.model = model;
        }

        @Override
        public void onFailed(String id, String reason) {
            failure = reason;
        }
    }

    static Result await(Result result) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // Returns on timeout as well, so a caller that then reads model fails with
        // NullPointerException instead of hanging.
        while (System.currentTimeMillis() < end && result.model == null && result.failure == null) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return result;
    }

    // PIC-13
    @Test
    public void fetchedJsIsCachedAndLaterAnsweredByItsHash() throws Exception {
        server.putJs("cache_card", "// card v1");
        Result first = new Result();
        PicassoJSCacheManager.instance().fetchJs(new String[]{"cache_card"}, first);
        assertEquals("// card v1", await(first).model.js.get("cache_card"));

        String header = PicassoCache.INSTANCE.headerForParam(new PicassoCacheParameters(null, "cache_card", null)).get("picasso");
        // After the first fetch the header names the script with a 32-digit lowercase hex hash,
        // name:hash.
        assertTrue(header.matches("cache_card:[0-9a-f]{32}"));

        // the server now answers the hash alone, and the content comes from the cache
        Result second = new Result();
        // The expected content can only come from the entry the first fetch stored under that
        // hash.
        PicassoJSCacheManager.instance().fetchJs(new String[]{"cache_card"}, second);
        assertEquals("// card v1", await(second).model.js.get("cache_card"));
    }

    @Test
    public void groupFetchKeepsTheGroupsMembersForTheNextHeader() throws Exception {
        server.putJs("group_a", "// a").putJs("group_b", "// b").putGroup("Group/test_module", "group_a", "group_b");
        // Before any fetch the group's header has an empty member part before ';'.
        assertEquals(";Group/test_module", PicassoCache.INSTANCE.headerForParam(new PicassoCacheParameters("Group/test_module", null, null)).get("picasso"));

        Result result = new Result();
        PicassoJSCacheManager.instance().fetchJs("Group/test_module", CacheType.DISABLED, result);
        assertEquals("// b", await(result).model.js.get("group_b"));
        assertEquals(2, result.model.js.size());
        // After the fetch the header lists each member as name:hash, joined by '|', then ';' and
        // the group name.
        assertTrue(PicassoCache.INSTANCE.headerForParam(new PicassoCacheParameters("Group/test_module", null, null))
                .get("picasso").matches("group_a:\\w{32}\\|group_b:\\w{32};Group/test_module"));
    }

    @Test
    public void aCacheHoldsAtMostThreeVersionsAndTheNewestWins() {
        for (int i = 1; i <= 4; i++) {
            // Stores versions h1 to h4 with times 1 to 4 and contents // v1 to // v4.
            PicassoCacheUtils.INSTANCE.putSingleJS("versions", new PicassoCacheUtils.JSFileBean("versions", "h" + i, i, "// v" + i, null));
        }
        // Four puts leave three entries, with h1 dropped and the oldest first, so index 0 is h2.
        assertEquals(3, PicassoCacheUtils.INSTANCE.getJSList("versions").size());
        assertEquals("h2", PicassoCacheUtils.INSTANCE.getJSList("versions").get(0).getHashcode());
        // An unknown hash falls back to the newest content when the flag is true and gives null
        // when it is false.
        assertEquals("// v4", PicassoCacheUtils.INSTANCE.getSingleJS("versions", "nosuchhash", true));
        assertEquals(null, PicassoCacheUtils.INSTANCE.getSingleJS("versions", "nosuchhash", false));
    }

    @Test
    public void versionsAMonthApartEvictTheOldest() {
        // 30 days is 2,592,000,000 ms, so the four timestamps lie one month apart from
        // 1700000000000 plus one month onward.
        long month = 30L * 24 * 60 * 60 * 1000;
        for (int i = 1; i <= 4; i++) {
            PicassoCacheUtils.INSTANCE.putSingleJS("monthly", new PicassoCacheUtils.JSFileBean("monthly", "m" + i, 1700000000000L + i * month, "// m" + i, null));
        }
        assertEquals("m2", PicassoCacheUtils.INSTANCE.getJSList("monthly").get(0).getHashcode());
        assertEquals("m3", PicassoCacheUtils.INSTANCE.getJSList("monthly").get(1).getHashcode());
        assertEquals("m4", PicassoCacheUtils.INSTANCE.getJSList("monthly").get(2).getHashcode());
    }

    @Test
    public void anUnreachableServiceFailsTheFetch() throws Exception {
        // With the server stopped the request cannot connect, so the callback must be onFailed.
        server.stop();
        Result result = new Result();
        PicassoJSCacheManager.instance().fetchJs(new String[]{"offline_card"}, result);
        assertTrue(await(result).failure != null);
    }
}
