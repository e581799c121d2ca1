/*
 * A Robolectric test checks that an upload photo item shows a local file or a served image turned
 * by its rotation, and that rotatePhoto turns it further. The png helper makes solid-colour test
 * images, shown reads the displayed bitmap, and waitFor polls until a bitmap of the expected width
 * appears. The test ends by checking that the page fragment factory builds a DetailPage from the
 * data and position with the given action, and returns null from createFragment for this input.
 */
package com.dianping.photo.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;

import com.dianping.archive.DPObject;
import com.dianping.imagemanager.DPZoomImageView;
import com.dianping.imagemanager.utils.ImageLoaderSetup;
import com.dianping.photo.ShopImageData;
import com.jla.photo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import standin.media.MediaServer;

@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewItemTest {

    /**
     * The factory is handed this class and builds it through the two-argument constructor; the
     * fields let the test read back what the factory passed in.
     */
    public static class DetailPage extends ScreenSlidePageFragment {
        final DPObject data;
        final int type;

        public DetailPage(DPObject data, int type) {
            this.data = data;
            this.type = type;
        }
    }

    static byte[] png(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static Bitmap shown(UploadPhotoInfoItem item) {
        return ((BitmapDrawable) ((DPZoomImageView) item.findViewById(R.id.upload_photo)).getDrawable()).getBitmap();
    }

    /**
     * This polls for up to 5 seconds. On timeout it returns without failing, so the assertion that
     * follows reports the wrong size.
     */
    private static void waitFor(UploadPhotoInfoItem item, int width) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            BitmapDrawable d = (BitmapDrawable) ((DPZoomImageView) item.findViewById(R.id.upload_photo)).getDrawable();
            if (d != null && d.getBitmap().getWidth() == width) {
                return;
            }
            Thread.sleep(20);
        }
    }

    // MEDIA-4: a preview item shows a local or served photo turned by its rotation, and turns it again on request
    @Test
    public void previewShowsTheTurnedPhoto() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ImageLoaderSetup(activity).init();
        File file = new File(activity.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        out.write(png(40, 20));
        out.close();
        UploadPhotoInfoItem item = (UploadPhotoInfoItem) LayoutInflater.from(activity).inflate(R.layout.ugc_upload_photo_item, null);
        ShopImageData local = new ShopImageData(file.getPath());
        // A 90-degree rotation of the 40×20 image swaps its sides, so the width shown at once is
        // 20.
        local.rotation = 90;
        item.setPhoto(local);
        assertEquals(20, shown(item).getWidth());
        // Turning again reaches 180 degrees, so the width goes back to 40; this happens
        // asynchronously, which is why waitFor is needed.
        item.rotatePhoto();
        waitFor(item, 40);
        assertEquals(40, shown(item).getWidth());

        MediaServer server = new MediaServer().start();
        server.put("/p.png", "image/png", png(30, 10));
        UploadPhotoInfoItem remote = (UploadPhotoInfoItem) LayoutInflater.from(activity).inflate(R.layout.ugc_upload_photo_item, null);
        ShopImageData served = new ShopImageData(server.url("/p.png"));
        served.rotation = 90;
        remote.setPhoto(served);
        // The served 30×10 image turned by 90 degrees is shown 10 wide and 30 high.
        waitFor(remote, 10);
        assertEquals(30, shown(remote).getHeight());
        server.stop();

        // The DetailPage is created with position 2 as its int argument and keeps "upload" as its
        // action.
        ScreenSlidePageFragment page = PageFragmentFactory.createFragmentAt(new DPObject("Photo"), 2, null, DetailPage.class, "upload");
        assertEquals("upload", page.action);
        assertEquals(2, ((DetailPage) page).type);
        assertNull(PageFragmentFactory.createFragment(new DPObject("Photo"), null, DetailPage.class, "upload"));
    }
}
