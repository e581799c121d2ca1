/*
 * A Robolectric test checks that the search results page hands the typed keyword to its
 * script-driven module and lists the cells that module paints. The script registry is seeded with
 * a cell script and a module group, and a ScriptRecorder captures calls made into scripts. runJs
 * alternates between draining recorded script work and idling the main looper until the module has
 * a host. The test then injects a painting callback through the engine's native callback entry,
 * lays out the list and counts the adapter items.
 */
package com.dianping.kmmhd.pricelist.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.dianping.jscore.Value;
import com.dianping.kmmhd.AppTests;
import com.dianping.kmmhd.base.TestKmmApplication;
import com.dianping.kmmhd.pricelist.R;
import com.dianping.picassocontroller.ScriptRecorder;
import com.dianping.picassocontroller.engine.JsEngine;
import com.dianping.picassomodule.PicassoAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchResultFragmentTest {

    /**
     * Each call does twenty rounds of drain plus a 5 ms sleep, so work posted from other threads
     * has time to land; the final idle then runs whatever reached the main looper.
     */
    private static void runJs() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            ScriptRecorder.drain();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    // PRICE-3: search results come from the search module, which reads the keyword from the page
    @Test
    public void theSearchModuleGetsTheKeywordAndListsWhatItPaints() throws InterruptedException {
        // The cell script and the module group must be registered before the tab opens, because
        // the module looks up its scripts when it is created.
        TestKmmApplication.picasso().putJs("price_cell", "// cell")
                .putGroup("KMMHDPriceListPicassoModules/picasso_home_search_list_module", "picasso_home_search_list_module", "price_cell");
        ScriptRecorder js = new ScriptRecorder();
        AppTests.storeUser();
        AppTests.storeShop(5001);
        PriceListMainFragment home = MineFragmentTest.show("/price/PriceListFragment");
        ((EditText) home.getView().findViewById(R.id.price_search_edit)).setText("烫");
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1 is the results fragment; index 0 stays the content fragment.
        SearchResultFragment results = (SearchResultFragment) home.getChildFragmentManager().getFragments().get(1);

        PicassoAgent module = (PicassoAgent) results.getAgentManager().getAgents().get(0);
        // This waits at most 500 runJs rounds, each sleeping about 100 ms. If the host never
        // appears, getHost() returns null and getHostId() throws.
        for (int i = 0; i < 500 && module.getHost() == null; i++) {
            runJs();
        }
        String host = module.getHost().getHostId();
        // The recorded call string joins method, host id and method name with '|'.
        js.next("callPCMethod|" + host + "|onLoad");
        assertEquals("烫", module.getWhiteBoard().getString("priceHomeSearchKeyword"));
        // The payload holds one section with one cell that uses the price_cell script. The cell's
        // data is itself a JSON string, which is why its quotes are escaped twice.
        JsEngine.getInstance(RuntimeEnvironment.getApplication()).getExecutor().callNative(JsEngine.NATIVE_CALLBACK,
                new Value(host), new Value("modulePainting"), new Value("painting"),
                new Value("{\"sectionInfos\":[{\"cellInfos\":[{\"jsName\":\"price_cell\",\"data\":\"{\\\"itemName\\\":\\\"烫发\\\"}\",\"identifier\":\"202\"}]}]}"),
                new Value("paint"));
        runJs();

        RecyclerView list = results.getCommonPageContainer().getAgentContainerView();
        // The list is measured and laid out so the RecyclerView binds its adapter. The count of 1
        // matches the single painted cell.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
