/*
 * Exercises the gallery's bitmap helpers against a 720 by 1280 screen set through ScreenConfig. A
 * source image is fitted to the screen, then blurred, then laid under an overlay, and each step's
 * size or format is checked. A small image is also fitted, and the blur must return null for a
 * tiny input with a radius of 5. Another test checks that an image counts as cached only once
 * ImageLoader's memory cache holds it.
 */
package com.dianping.kmmhd.pricelist;

import android.graphics.Bitmap;

import com.dianping.kmmhd.pricelist.gallery.utils.BitmapUtils;
import com.dianping.kmmhd.pricelist.gallery.utils.ScreenConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GalleryBitmapTest {

    // PRICE-14: the detail screen's background: the image fitted to the screen, blurred and laid under the overlay
    @Test
    public void imageIsFittedToTheScreenBlurredAndOverlaid() {
        ScreenConfig.setScreenWidth(720);
        ScreenConfig.setScreenHeight(1280);
        Bitmap source = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);

        // A 1000 by 1000 square comes out at exactly the screen size, 720 by 1280, so the fit both
        // scales the image and changes its shape.
        Bitmap fitted = BitmapUtils.createFitBitmap(source);
        assertEquals(720, fitted.getWidth());
        assertEquals(1280, fitted.getHeight());

        Bitmap blurred = BitmapUtils.blurBitmap(RuntimeEnvironment.getApplication(), fitted, 0.5f);
        // 144 is one fifth of 720. The blurred bitmap keeps the fitted image's proportions at a
        // smaller size, as the overlaid height of 256, one fifth of 1280, also shows.
        assertEquals(144, blurred.getWidth());
        Bitmap result = BitmapUtils.overlayBitmap(blurred, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        assertEquals(256, result.getHeight());
        // The overlaid result is expected in RGB_565 even though both inputs are ARGB_8888.
        assertEquals(Bitmap.Config.RGB_565, result.getConfig());
    }

    @Test
    public void smallImageIsEnlargedBeforeItIsCropped() {
        ScreenConfig.setScreenWidth(720);
        ScreenConfig.setScreenHeight(1280);
        Bitmap fitted = BitmapUtils.createFitBitmap(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        assertEquals(720, fitted.getWidth());
        assertEquals(1280, fitted.getHeight());
        // A 7 by 7 bitmap with radius 5 makes blurBitmap return null instead of a bitmap.
        assertEquals(null, BitmapUtils.blurBitmap(RuntimeEnvironment.getApplication(), Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888), 5));
    }

    @Test
    public void imageCountsAsCachedOnlyWhenTheImageLoaderHoldsIt() {
        // ImageLoader is a shared singleton, so it is initialised only if an earlier test has not
        // already done so.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
        String url = "http://127.0.0.1/pricelist/101-a.png";
        assertFalse(BitmapUtils.isImageCached(url));
        // The literal string "null" is also expected not to count as cached.
        assertFalse(BitmapUtils.isImageCached("null"));
        ImageLoader.getInstance().getMemoryCache().put(url, Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        assertTrue(BitmapUtils.isImageCached(url));
    }
}
