/*
 * A Robolectric test opens the gallery activity with extras for the tapped thumbnail's bounds, the
 * image list, the start position and the grid spacing. It checks the pager's page count and start
 * page, and the scale and offset computed for another page's thumbnail. It then checks that
 * pressing back finishes the activity once the closing animation has run.
 */
package com.dianping.kmmhd.pricelist.gallery;

import android.content.Intent;

import com.dianping.kmmhd.pricelist.gallery.utils.ScreenConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GalleryMainActivityTest {

    @Test
    public void galleryOpensAtTheTappedImageAndClosesOntoTheShownImagesThumbnail() {
        // A fixed screen size makes the thumbnail math reproducible.
        ScreenConfig.setScreenWidth(1000);
        ScreenConfig.setScreenHeight(800);
        Intent intent = new Intent()
                .putExtra("x", 100).putExtra("y", 50).putExtra("width", 200).putExtra("hight", 160)
                .putExtra("imgdatas", "[\"a.png\",\"b.png\",\"c.png\",\"d.png\"]").putExtra("position", 1)
                .putExtra("column_num", 3).putExtra("horizontal_space", 10).putExtra("vertical_space", 20);
        GalleryMainActivity gallery = Robolectric.buildActivity(GalleryMainActivity.class, intent).setup().get();

        assertEquals(4, gallery.viewPager.getAdapter().getCount());
        assertEquals(1, gallery.viewPager.getCurrentItem());
        // page 3 sits in the next row, first column: one cell left of and one row below the tapped one
        assertArrayEquals(new float[]{0.2f, 0.2f, -110f, 230f}, gallery.thumbnailOf(3), 0.001f);

        gallery.onBackPressed();
        // Idling for a second lets the closing animation finish before isFinishing is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(gallery.isFinishing());
    }
}
