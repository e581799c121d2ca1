/*
 * Runs the native price list fragment against the seeded merchant data and the app's test proxy.
 * Its three tabs list items, goods and cards, and each grid and category bar has to be laid out
 * before its rows can be counted or clicked. The tests cover what each grid shows, narrowing a
 * grid by category or card type, reloading every grid after a shop switch, and sending the user to
 * login without the price-list permission. They also cover paging goods when the list is pulled
 * past its end, and offering stored update info. Tests that change the shared seed JSON restore it
 * in finally blocks.
 */
package com.dianping.kmmhd.pricelist.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dianping.base.app.NovaActivity;
import com.dianping.kmmhd.AppTests;
import com.dianping.kmmhd.base.KmmApplication;
import com.dianping.kmmhd.base.TestKmmApplication;
import com.dianping.kmmhd.base.login.KmmLoginActivity;
import com.dianping.kmmhd.base.util.SharedPrefsUtil;
import com.dianping.kmmhd.pricelist.R;
import com.dianping.kmmhd.pricelist.activities.CardDetailActivity;
import com.dianping.kmmhd.pricelist.activities.ProductDetailActivity;
import com.dianping.kmmhd.pricelist.entity.QueryEvent;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dianping.update.UpdateManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PriceListFragmentTest {

    /**
     * The native price list in a screen of the app, as Android would start the screen hosting it.
     */
    static PriceListFragment show() {
        AppTests.storeUser();
        AppTests.storeShop(5001);
        NovaActivity host = Robolectric.buildActivity(NovaActivity.class).setup().get();
        PriceListFragment list = new PriceListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        // Idling runs what the fragment posted while starting, so its child tab fragments exist
        // when the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    static RecyclerView laidOut(View page, int id) {
        RecyclerView list = page.findViewById(id);
        // Lays out at exactly 1200 by 2000 and is called again before each read, so rows loaded
        // since the last call are created.
        list.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1200, 2000);
        return list;
    }

    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Gives one text per laid-out child, in display order, from the view with the given id in
        // each row.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    // PRICE-4: the native price list: item and goods grids (a package with its package price) with their categories, and the card grid with its types
    @Test
    public void tabsListItemsGoodsAndCards() throws InterruptedException {
        PriceListFragment list = show();
        List<Fragment> tabs = list.getChildFragmentManager().getFragments();
        assertEquals(3, tabs.size());
        View items = tabs.get(0).getView();
        // The grids fill asynchronously, so the test waits for the expected row count before
        // reading texts.
        AppTests.await(() -> laidOut(items, R.id.id_recyclerview).getChildCount() == 3);
        assertEquals("[洗剪吹, 烫发, 头皮护理套餐]", texts(laidOut(items, R.id.id_recyclerview), R.id.tv_name).toString());
        assertEquals("[原价 ¥ 88, 原价 ¥ 388, 原价 ¥ 216]", texts(laidOut(items, R.id.id_recyclerview), R.id.price).toString());
        // A package row uses the "套餐价" label where plain items use "会员价".
        assertEquals("[会员价 ¥ , 会员价 ¥ , 套餐价 ¥ ]", texts(laidOut(items, R.id.id_recyclerview), R.id.package_price_name).toString());
        assertEquals("[68, 328, 198]", texts(laidOut(items, R.id.id_recyclerview), R.id.package_price).toString());
        assertEquals("[全部, 美发, 护理]", texts(laidOut(items.findViewById(R.id.group_view), R.id.group_list), R.id.name).toString());
        View goods = tabs.get(1).getView();
        AppTests.await(() -> laidOut(goods, R.id.id_recyclerview).getChildCount() == 1);
        assertEquals("[护发精油]", texts(laidOut(goods, R.id.id_recyclerview), R.id.tv_name).toString());
        View cards = tabs.get(2).getView();
        AppTests.await(() -> laidOut(cards, R.id.id_recyclerview).getChildCount() == 3);
        // The card-type bar fills separately from the card grid, so its four entries are awaited
        // separately.
        AppTests.await(() -> laidOut(cards.findViewById(R.id.top_tab), R.id.group_list).getChildCount() == 4);
        assertEquals("[全部, 次卡, 储值卡, 折扣卡]", texts(laidOut(cards.findViewById(R.id.top_tab), R.id.group_list), R.id.name).toString());

        // Row 2 is the package, which opens ProductDetailActivity with id 211 and itemType 3.
        laidOut(items, R.id.id_recyclerview).getChildAt(2).performClick();
        Intent detail = shadowOf(list.getActivity()).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(211, detail.getLongExtra("id", 0));
        assertEquals(3, detail.getIntExtra("itemType", 0));

        // Row 1 of the card grid is the stored-value card, which opens CardDetailActivity with
        // cardID 802.
        laidOut(cards, R.id.id_recyclerview).getChildAt(1).performClick();
        Intent card = shadowOf(list.getActivity()).getNextStartedActivity();
        assertEquals(CardDetailActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(802, card.getLongExtra("cardID", 0));
    }

    @Test
    public void aCategoryOrCardTypeNarrowsItsGridAndAShopSwitchReloadsAll() throws InterruptedException {
        PriceListFragment list = show();
        List<Fragment> tabs = list.getChildFragmentManager().getFragments();
        View items = tabs.get(0).getView();
        View cards = tabs.get(2).getView();
        AppTests.await(() -> laidOut(items, R.id.id_recyclerview).getChildCount() == 3);
        AppTests.await(() -> laidOut(cards, R.id.id_recyclerview).getChildCount() == 3);
        AppTests.await(() -> laidOut(cards.findViewById(R.id.top_tab), R.id.group_list).getChildCount() == 4);

        // Choosing the third category, 护理, narrows the item grid to its one row, the package.
        laidOut(items.findViewById(R.id.group_view), R.id.group_list).getChildAt(2).performClick();
        AppTests.await(() -> laidOut(items, R.id.id_recyclerview).getChildCount() == 1);
        assertEquals("[头皮护理套餐]", texts(laidOut(items, R.id.id_recyclerview), R.id.tv_name).toString());
        // Choosing the third card type, 储值卡, narrows the card grid to the 500元储值卡 card.
        laidOut(cards.findViewById(R.id.top_tab), R.id.group_list).getChildAt(2).performClick();
        AppTests.await(() -> laidOut(cards, R.id.id_recyclerview).getChildCount() == 1);
        assertEquals("[500元储值卡]", texts(laidOut(cards, R.id.id_recyclerview), R.id.tv_cardname).toString());

        Bundle shopSwitch = new Bundle();
        shopSwitch.putInt("queryType", 0);
        shopSwitch.putBoolean("switchShop", true);
        // Posts the same QueryEvent the settings tab sends when the shop changes.
        EventBus.getDefault().post(new QueryEvent(shopSwitch));
        // Both grids are expected to return to their full three rows, so the earlier filters no
        // longer apply after the reload.
        AppTests.await(() -> laidOut(items, R.id.id_recyclerview).getChildCount() == 3);
        AppTests.await(() -> laidOut(cards, R.id.id_recyclerview).getChildCount() == 3);
    }

    @Test
    public void withoutThePriceListPermissionTheUserIsSentToLogin() throws InterruptedException {
        // Removes the element at index 1 of the first seeded user's permission list. The test
        // expects that element to be the price-list permission.
        JsonArray permissions = TestKmmApplication.merchant().data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("permissionList");
        JsonElement priceList = permissions.remove(1);
        try {
            PriceListFragment list = show();
            // Without the permission, the screen finishes itself and starts KmmLoginActivity.
            AppTests.await(() -> list.getActivity().isFinishing());
            assertEquals(KmmLoginActivity.class.getName(), shadowOf(list.getActivity()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Puts the removed element back at index 1. The element that had shifted into index 1
            // is first appended at the end, then that index is overwritten.
            permissions.add(permissions.get(1));
            permissions.set(1, priceList);
        }
    }

    @Test
    public void goodsPageOnWhenTheListIsPulledPastItsEnd() throws InterruptedException {
        JsonArray items = TestKmmApplication.merchant().data().getAsJsonArray("items");
        int seeded = items.size();
        for (int i = 0; i < 22; i++) {
            // Each copy is taken from the last seeded item and gets a new itemID from 900 to 921.
            JsonObject goods = items.get(seeded - 1).getAsJsonObject().deepCopy();
            goods.addProperty("itemID", 900 + i);
            items.add(goods);
        }
        try {
            PriceListFragment list = show();
            View goods = list.getChildFragmentManager().getFragments().get(1).getView();
            // The goods grid first loads 20 entries even though more are available.
            AppTests.await(() -> ((RecyclerView) goods.findViewById(R.id.id_recyclerview)).getAdapter().getItemCount() == 20);
            SmartRefreshLayout refresh = goods.findViewById(R.id.swipeLayout);
            // A nested scroll of 40 pixels past the end of the goods list should start loading the
            // next page.
            refresh.onNestedScroll(goods.findViewById(R.id.id_recyclerview), 0, 0, 0, 40);
            // 23 is the one goods row from the seed data plus the 22 copies.
            AppTests.await(() -> ((RecyclerView) goods.findViewById(R.id.id_recyclerview)).getAdapter().getItemCount() == 23);
        } finally {
            // Removes every appended copy so the shared seed list is back to its original size for
            // later tests.
            while (items.size() > seeded) {
                items.remove(seeded);
            }
        }
    }

    @Test
    public void aStoredUpdateIsOfferedWhenTheCheckFails() throws InterruptedException {
        // Stored new-version info is written before the fragment is shown, so the update dialog is
        // expected as soon as the screen starts, without any click.
        SharedPrefsUtil.putString(KmmApplication.getAppContext(), SharedPrefsUtil.NEW_VERSION_INFO_KEY, "{\"versionCode\":200,\"versionName\":\"2.0.0\"}");
        show();
        AppTests.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(200, UpdateManager.getInstance(KmmApplication.getAppContext()).getUpdateInfo().versionCode);
    }
}
