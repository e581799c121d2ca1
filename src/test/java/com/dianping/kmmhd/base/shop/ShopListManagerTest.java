/*
 * Requests the shop list through the ShopListManager singleton and collects the list the callback
 * delivers. It then checks the list's order, the fields of its second entry, and what
 * ShopInfoManager holds afterwards.
 */
package com.dianping.kmmhd.base.shop;

import static org.junit.Assert.assertEquals;

import com.dianping.kmmhd.AppTests;
import com.dianping.kmmhd.base.login.ShopInfo;
import com.dianping.kmmhd.base.login.ShopInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShopListManagerTest {

    // APP-13
    @Test
    public void theShopListPutsTheSuperShopFirstAndIsStored() throws Exception {
        // Final so the anonymous callback can fill it; AppTests.await then waits until it is
        // non-empty before any assertion reads it.
        final List<ShopInfo> shops = new ArrayList<>();
        ShopListManager.getInstance().requestShopList(RuntimeEnvironment.getApplication(), new ShopListCallback() {
            @Override
            public void onSuccess(List<ShopInfo> shopList) {
                shops.addAll(shopList);
            }

            // A failure adds nothing to the list, so the wait above never sees it non-empty and
            // the test cannot pass.
            @Override
            public void onFailure(int errorCode, String message) {
            }
        });
        AppTests.await(() -> !shops.isEmpty());
        assertEquals(1, shops.get(0).getShopId());
        assertEquals(5001, shops.get(1).getStatus());
        assertEquals("南京西路 100 号", shops.get(1).getDistrictName());
        // The stored list is read back through ShopInfoManager, not the callback's copy, and is
        // expected to hold three entries.
        assertEquals(3, ShopInfoManager.getInstance().getShopList().size());
    }
}
