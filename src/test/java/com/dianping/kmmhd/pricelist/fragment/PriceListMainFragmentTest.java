/*
 * Robolectric tests drive the price-list tab through its shop header, its child fragments and its
 * search box. The show helper stores a user and a shop in ShopInfoManager, opens the tab by route,
 * and idles the main looper so pending fragment transactions commit before anything is checked.
 * The tests check three things: typing a keyword adds a results fragment next to the hidden
 * content fragment, a click in the search box reaches a local statistics collector carrying the
 * shop's number, and a shop-change broadcast renames the header and replaces the content.
 */
package com.dianping.kmmhd.pricelist.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dianping.kmmhd.AppTests;
import com.dianping.kmmhd.base.login.ShopInfo;
import com.dianping.kmmhd.base.login.ShopInfoManager;
import com.dianping.kmmhd.pricelist.R;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.flush.StatisticsFlusher;
import com.meituan.android.common.statistics.utils.Clock;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.statistics.StatisticsServer;

@RunWith(RobolectricTestRunner.class)
public class PriceListMainFragmentTest {

    /**
     * The shop number is set with setStatus, and the poi_id check in the click test expects this
     * same number. setShopInfo runs before the fragment is shown so that the fragment's first
     * render reads this shop.
     */
    private static PriceListMainFragment show(int shopId, String name) {
        AppTests.storeUser();
        ShopInfo shop = new ShopInfo();
        shop.setStatus(shopId);
        shop.setShopName(name);
        ShopInfoManager.getInstance().setShopInfo(shop);
        PriceListMainFragment home = MineFragmentTest.show("/price/PriceListFragment");
        // Without this idle the child fragment transactions would still be pending, and
        // getFragments() would come back short.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    // PRICE-1: the price tab: shop name, the grid tabs, and a search that swaps in the results and back
    @Test
    public void searchSwapsInTheResultsAndClearingGoesBack() {
        PriceListMainFragment home = show(5001, "静安店");
        assertEquals("静安店", ((TextView) home.getView().findViewById(R.id.price_shop_name)).getText().toString());
        assertEquals("c_xwlrgj29", Statistics.getPageCid(Clock.getPageKey(home)));
        // Before any search the content fragment is the only child, so any extra child found later
        // was added by the search.
        List<Fragment> children = home.getChildFragmentManager().getFragments();
        assertEquals(1, children.size());
        assertTrue(children.get(0) instanceof PriceListContentFragment);

        EditText search = home.getView().findViewById(R.id.price_search_edit);
        search.setText("洗");
        // Setting the text starts the search. The idle commits the add/show transaction, so the
        // results fragment sits at index 1, after the content fragment.
        shadowOf(Looper.getMainLooper()).idle();
        children = home.getChildFragmentManager().getFragments();
        SearchResultFragment results = (SearchResultFragment) children.get(1);
        assertTrue(results.isVisible());
        assertTrue(children.get(0).isHidden());
        // The keyword reaches the results fragment through its whiteboard under this key, not
        // through arguments.
        assertEquals("洗", results.getWhiteBoard().getString("priceHomeSearchKeyword"));

        // The same results instance is checked after the click: clearing hides it rather than
        // removing it, and empties the box.
        home.getView().findViewById(R.id.clear_text_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isHidden());
        assertEquals("", search.getText().toString());
    }

    @Test
    public void aClickInTheSearchBoxIsLoggedWithTheShopsPoiId() throws Exception {
        StatisticsServer collector = new StatisticsServer();
        // Statistics is pointed at the local collector before the fragment opens, so the page's
        // events go there; the finally block stops the collector even when an assertion fails.
        Statistics.setMockUri(Uri.parse(collector.uri()));
        try {
            PriceListMainFragment home = show(5001, "静安店");
            home.getView().findViewById(R.id.price_search_edit).performClick();
            // Flushing sends buffered events now; awaitEvents then waits up to 20 seconds for at
            // least one to arrive.
            StatisticsFlusher.flush(RuntimeEnvironment.getApplication());
            assertTrue(collector.awaitEvents(1, 20, TimeUnit.SECONDS));
            JSONObject click = null;
            // The last event with the click's bid is kept. If none arrives, click stays null and
            // the val_cid line fails with a NullPointerException instead of an assertion message.
            for (JSONObject event : collector.events()) {
                if ("b_ujbbqz5a".equals(event.optString("val_bid"))) {
                    click = event;
                }
            }
            assertEquals("c_xwlrgj29", click.getString("val_cid"));
            assertEquals(5001, click.getJSONObject("val_lab").getInt("poi_id"));
        } finally {
            collector.stop();
        }
    }

    @Test
    public void aShopChangeRenamesTheTabAndRebuildsItsContent() {
        PriceListMainFragment home = show(5001, "静安店");
        // The first content fragment is kept so that assertNotSame can show the shop change built
        // a new one.
        Fragment content = home.getChildFragmentManager().getFragments().get(0);
        ((EditText) home.getView().findViewById(R.id.price_search_edit)).setText("烫");
        // A keyword is typed first so the later check of the clear button shows that the shop
        // change also reset the search.
        shadowOf(Looper.getMainLooper()).idle();

        ShopInfo other = new ShopInfo();
        other.setStatus(5002);
        other.setShopName("徐汇店");
        // The manager is updated before the broadcast because the fragment rereads the shop when
        // the broadcast arrives.
        ShopInfoManager.getInstance().setShopInfo(other);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent("changeShopNotification"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("徐汇店", ((TextView) home.getView().findViewById(R.id.price_shop_name)).getText().toString());
        List<Fragment> children = home.getChildFragmentManager().getFragments();
        // Exactly one child remains after the rebuild, so the results fragment from the earlier
        // search is gone too.
        assertEquals(1, children.size());
        assertTrue(children.get(0) instanceof PriceListContentFragment);
        assertNotSame(content, children.get(0));
        // A hidden clear button means the search box was emptied by the shop change.
        assertEquals(View.GONE, home.getView().findViewById(R.id.clear_text_btn).getVisibility());
    }
}
