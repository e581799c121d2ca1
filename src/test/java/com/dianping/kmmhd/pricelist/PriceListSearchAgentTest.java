/*
 * Builds a Shield page with the price search agent and a labelling agent in one group. Only the
 * labelling agent's rows should appear. It then checks that PriceListCache returns the very list
 * it was given.
 */
package com.dianping.kmmhd.pricelist;

import com.dianping.kmmhd.pricelist.agent.PriceListSearchAgent;
import com.dianping.kmmhd.pricelist.cache.PriceListCache;
import com.dianping.kmmhd.pricelist.entity.CardDetail;
import com.dianping.shield.framework.ShieldConfigInfo;
import com.dianping.voyager.fragment.CommonShieldFragment;
import com.dianping.voyager.fragment.CommonShieldFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class PriceListSearchAgentTest {

    // PRICE-15: the search agent on a Shield page adds nothing; the cache hands back the stored list
    @Test
    public void searchAgentAddsNothingAndTheCacheKeepsItsList() {
        ArrayList<ShieldConfigInfo> group = new ArrayList<>(Arrays.asList(
                new ShieldConfigInfo("price_search", PriceListSearchAgent.class),
                new ShieldConfigInfo("list", CommonShieldFragmentTest.LabelAgent.class)));
        // CommonShieldFragmentTest's helpers start the page and read back the visible rows. Two
        // rows, both from the "list" agent, mean the search agent added no rows.
        CommonShieldFragment page = CommonShieldFragmentTest.startPage(new ArrayList<>(Arrays.asList(group)));
        assertEquals(Arrays.asList("list s0 r0", "list s1 r0"), CommonShieldFragmentTest.shownRows(page));

        List<CardDetail> items = new ArrayList<>(Arrays.asList(new CardDetail()));
        PriceListCache.getInstance().setItems(items);
        // assertSame expects the same list object back, not an equal copy.
        assertSame(items, PriceListCache.getInstance().getItems());
    }
}
