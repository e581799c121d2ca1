/*
 * Robolectric tests call the item-list, card-list and item-detail presenters and check what
 * arrives at small recording views. ItemsView logs each callback's kind in calls and keeps the
 * last arguments, and CardsView does the same for both card interfaces. Each test starts a load
 * and then uses await to poll until the expected callback has landed, since results arrive
 * asynchronously. The tests cover a full reload, a filtered page load and failures for an unknown
 * id.
 */
package com.dianping.kmmhd.pricelist.presenter;

import static com.dianping.kmmhd.AppTests.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dianping.archive.DPObject;
import com.dianping.kmmhd.pricelist.entity.CardDetail;
import com.dianping.kmmhd.pricelist.entity.CardTypeFilter;
import com.dianping.kmmhd.pricelist.view.CardDetailView;
import com.dianping.kmmhd.pricelist.view.CardListView;
import com.dianping.kmmhd.pricelist.view.PriceListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PresentersTest {

    /**
     * A field initializer gives each test method its own started activity, which every presenter
     * call needs.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Each callback appends a tag to calls, so a test can see which path ran and how many times;
     * the other fields keep the last values received.
     */
    static class ItemsView implements PriceListView {
        List<CardTypeFilter> types;
        List<CardDetail> items;
        List<String> calls = new ArrayList<>();
        int next;
        boolean end;

        @Override
        public void showCards(List<CardTypeFilter> cardTypes) {
            types = cardTypes;
            calls.add("types");
        }

        @Override
        public void showCardPage(List<CardDetail> cardDetails, int page, boolean end, boolean reload) {
            items = cardDetails;
            next = page;
            this.end = end;
            // The tag includes the reload flag, so "page false" means a later page was appended
            // rather than the list being replaced.
            calls.add("page " + reload);
        }

        @Override
        public void showCardsAndItems(List<CardTypeFilter> cardTypes, List<CardDetail> cardDetails, int page, boolean end) {
            types = cardTypes;
            items = cardDetails;
            next = page;
            this.end = end;
            calls.add("all");
        }

        @Override
        public void showError(String msg) {
            calls.add("error " + msg);
        }

        @Override
        public void showEmpty(String msg) {
            calls.add("empty " + msg);
        }
    }

    /**
     * One class implements both card views, so a single instance can serve both card presenters.
     * All three error callbacks write to failure, so any error makes failure non-null.
     */
    static class CardsView implements CardListView, CardDetailView {
        DPObject types;
        DPObject loaded;
        CardDetail detail;
        String failure;

        @Override
        public void loadTypeSuccess(DPObject object) {
            types = object;
        }

        @Override
        public void loadTypeFailView(String error) {
            failure = error;
        }

        @Override
        public void showLoadingView() {
        }

        @Override
        public void showLodeFaildView(String errMsg) {
            failure = errMsg;
        }

        @Override
        public void loadSuccess(DPObject dpObject) {
            loaded = dpObject;
        }

        @Override
        public void showDetail(CardDetail detail) {
            this.detail = detail;
        }

        @Override
        public void showFaild(String msg) {
            failure = msg;
        }
    }

    /**
     * This turns items into their names, so a whole list can be compared as one string.
     */
    private static List<String> names(List<CardDetail> items) {
        List<String> names = new ArrayList<>();
        for (CardDetail item : items) {
            names.add(item.getName());
        }
        return names;
    }

    // PRICE-7: the presenters hand the backend's categories, items, cards and details to their views
    @Test
    public void presentersHandItemsCardsAndDetailsToTheirViews() throws InterruptedException {
        ItemsView items = new ItemsView();
        // A reload for shop 1 should end in a single combined "all" callback carrying both the
        // categories and the first page.
        new ItemListPresenter(items).reload(activity, 1);
        await(() -> items.calls.contains("all"));
        assertEquals("全部", items.types.get(0).getLabel());
        // The third category carries a single id, 12, so it filters by one category.
        assertArrayEquals(new int[]{12}, items.types.get(2).getIds());
        assertEquals("[洗剪吹, 烫发, 头皮护理套餐]", names(items.items).toString());
        // A next page of 4 together with end being true means the backend reported no pages after
        // this one.
        assertEquals(4, items.next);
        assertTrue(items.end);

        CardsView cards = new CardsView();
        CardListPresenter cardPresenter = new CardListPresenter(cards, activity);
        cardPresenter.loadTypes();
        await(() -> cards.types != null);
        assertEquals("储值卡", cards.types.getArray("data")[2].getString("queryTypeName"));
        cardPresenter.loadList(3, 1);
        await(() -> cards.loaded != null);
        assertEquals("年度8.5折卡", cards.loaded.getArray("data")[0].getString("name"));
        // loaded is reset so the next await waits for the detail response and doesn't pass at once
        // on the list response.
        cards.loaded = null;
        cardPresenter.loadDetail(802);
        await(() -> cards.loaded != null);
        assertEquals(50000, cards.loaded.getLong("initialAmount"));

        // ItemDetailPresenter takes only the view; the activity is passed with each loadDetail
        // call instead.
        new ItemDetailPresenter(cards).loadDetail(activity, 211);
        await(() -> cards.detail != null);
        assertEquals("头皮护理套餐", cards.detail.getName());
        assertEquals(19800, cards.detail.getPrice());
        assertEquals("头皮清洁", cards.detail.getCardTypes().get(1).getName());
        // failure is still null, so none of the loads above reported an error.
        assertNull(cards.failure);
    }

    @Test
    public void categoryIdsAndStartPickThePageAndALaterPageIsNotAReload() throws InterruptedException {
        ItemsView items = new ItemsView();
        // Loading category ids 11 and 12 from start 2 with reload false should give exactly one
        // page callback. The calls list proves no "all" or "types" callback ran.
        new ItemListPresenter(items).loadItems(activity, 1, new int[]{11, 12}, 2, false);
        await(() -> !items.calls.isEmpty());
        assertEquals("[page false]", items.calls.toString());
        assertEquals("[烫发, 头皮护理套餐]", names(items.items).toString());
        assertEquals(4, items.next);
        assertTrue(items.end);
    }

    @Test
    public void failuresReachTheViews() throws InterruptedException {
        CardsView detail = new CardsView();
        // Id 999 is answered with an error, so the test waits until failure is set and then checks
        // that no detail was shown.
        new ItemDetailPresenter(detail).loadDetail(activity, 999);
        await(() -> detail.failure != null);
        assertNull(detail.detail);
        CardsView cards = new CardsView();
        new CardListPresenter(cards, activity).loadDetail(999);
        // This only waits for the failure callback; reaching the end of the test within await's
        // limit is the check.
        await(() -> cards.failure != null);
    }
}
