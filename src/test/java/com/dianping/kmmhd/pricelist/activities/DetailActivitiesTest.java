/*
 * Opens the product detail and card detail screens against the seeded merchant data in
 * TestKmmApplication. The texts of an item, a package and a stored-value card are checked once
 * each screen's first text has been filled in. The item test adds two images to the shared seeded
 * item so the image gallery has rows to click, and resets them afterwards. The card detail is
 * checked both as its own activity and as CardDetailFragment hosted in a plain NovaActivity.
 */
package com.dianping.kmmhd.pricelist.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dianping.base.app.NovaActivity;
import com.dianping.kmmhd.AppTests;
import com.dianping.kmmhd.base.TestKmmApplication;
import com.dianping.kmmhd.pricelist.R;
import com.dianping.kmmhd.pricelist.fragment.CardDetailFragment;
import com.dianping.kmmhd.pricelist.gallery.GalleryMainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetailActivitiesTest {

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Measures and lays out the list at exactly 1200 by 800. Without a layout pass the
     * RecyclerView creates no child rows for the test to count or click.
     */
    private static RecyclerView laidOut(android.app.Activity screen, int id) {
        RecyclerView list = screen.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1200, 800);
        return list;
    }

    // PRICE-5: an item's detail with its prices, duration, description and images; an image opens the gallery; a package's detail
    @Test
    public void itemDetailShowsTheItemAndOpensItsImages() throws InterruptedException {
        JsonObject item = null;
        // Finds item 201 in the seeded merchant JSON. The later change to its image list is made
        // on that shared data, which is what the detail screen loads.
        for (JsonElement e : TestKmmApplication.merchant().data().getAsJsonArray("items")) {
            if (e.getAsJsonObject().get("itemID").getAsInt() == 201) {
                item = e.getAsJsonObject();
            }
        }
        JsonArray images = new JsonArray();
        images.add("pricelist/201-a.png");
        images.add("pricelist/201-b.png");
        item.add("itemImageList", images);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                    .putExtra("id", 201L).putExtra("itemType", 1);
            ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
            // The head text is empty until the detail loads, so its first non-empty value marks
            // that the data has arrived.
            AppTests.await(() -> text(detail, R.id.head_tv).length() > 0);
            assertEquals("洗剪吹", text(detail, R.id.head_tv));
            assertEquals("88", text(detail, R.id.price_value));
            assertEquals("68", text(detail, R.id.vip_value));
            assertEquals("美发", text(detail, R.id.type_value));
            // The duration is split over a key view and a value view, so the two texts are joined
            // before they are compared.
            assertEquals("时长：60分钟", text(detail, R.id.unit_key) + text(detail, R.id.unit_value));
            assertEquals("洗发、剪发、吹风造型", text(detail, R.id.des_txt));

            RecyclerView gallery = laidOut(detail, R.id.recyclerview);
            assertEquals(2, gallery.getChildCount());
            // Clicking the photo in the second row should open GalleryMainActivity with all image
            // paths as a JSON array string and position 1.
            gallery.getChildAt(1).findViewById(R.id.img_photoview).performClick();
            Intent opened = shadowOf(detail).getNextStartedActivity();
            assertEquals(GalleryMainActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals("[\"pricelist/201-a.png\",\"pricelist/201-b.png\"]", opened.getStringExtra("imgdatas"));
            assertEquals(1, opened.getIntExtra("position", 0));
        } finally {
            // Resets the seeded item to an empty image list whether or not the assertions passed,
            // so other tests sharing the data see no images.
            item.add("itemImageList", new JsonArray());
        }

        // a package, opened as the list opens it, shows its package price and its items
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra("id", 211L).putExtra("itemType", 3);
        // Package 211 is opened with itemType 3, the same extras the price list sends when its
        // package row is clicked.
        ProductDetailActivity pack = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        AppTests.await(() -> text(pack, R.id.head_tv).length() > 0);
        assertEquals("216", text(pack, R.id.price_value));
        // The package price is split over three views: label, amount and count. Joined, they read
        // "套餐价198/2次".
        assertEquals("套餐价198/2次", text(pack, R.id.vip_key) + text(pack, R.id.vip_value) + text(pack, R.id.vip_count));
        assertEquals("项目次数 2 次", text(pack, R.id.item_count));
    }

    // PRICE-6: a card's detail: name, type, price, stored value and discount, its items and its rights (screen and fragment)
    @Test
    public void cardDetailShowsTheCard() throws InterruptedException {
        // Card 802 is the stored-value card in the seed data. It should show no items and no
        // rights text, only the two placeholder messages.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardDetailActivity.class).putExtra("cardID", 802L);
        CardDetailActivity card = Robolectric.buildActivity(CardDetailActivity.class, intent).setup().get();
        AppTests.await(() -> text(card, R.id.tv_cardname).length() > 0);
        assertEquals("500元储值卡", text(card, R.id.tv_cardname));
        assertEquals("储值卡", text(card, R.id.card_type));
        assertEquals("原价 ¥500", text(card, R.id.orgin_price));
        assertEquals("¥500", text(card, R.id.stored_money));
        assertEquals("9.0", text(card, R.id.tv_discount));
        assertEquals(View.INVISIBLE, card.findViewById(R.id.item_time_ll).getVisibility());
        assertEquals("暂无项目信息", text(card, R.id.card_item_num));
        assertEquals("暂无卡权益说明", text(card, R.id.card_quanyi_tv));

        Bundle args = new Bundle();
        args.putLong("cardID", 802L);
        NovaActivity host = Robolectric.buildActivity(NovaActivity.class).setup().get();
        // The fragment gets the same cardID through its arguments, and the same texts are expected
        // as in the activity.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, CardDetailFragment.newInstance(args)).commitNow();
        AppTests.await(() -> text(host, R.id.tv_cardname).length() > 0);
        assertEquals("500元储值卡", text(host, R.id.tv_cardname));
        assertEquals("¥500", text(host, R.id.stored_money));
        assertEquals("暂无卡权益说明", text(host, R.id.card_quanyi_tv));
    }
}
