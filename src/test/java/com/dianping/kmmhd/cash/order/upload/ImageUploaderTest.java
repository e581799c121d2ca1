package com.dianping.kmmhd.cash.order.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.dianping.app.DPApplication;
import com.dianping.dataservice.http.HttpService;
import com.dianping.kmmhd.base.TestKmmApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class ImageUploaderTest {

    private final String[] outcome = new String[1];

    /**
     * The uploader as the sign page makes it, with the app's mapi and HTTP services.
     */
    private final ImageUploader uploader = new ImageUploader(DPApplication.instance().mapiService(),
            (HttpService) DPApplication.instance().getService("http"));

    private final ImageUploader.UploadCallback callback = new ImageUploader.UploadCallback() {
        @Override
        public void onFailure() {
            outcome[0] = "failed";
        }

        @Override
        public void onSuccess(String url) {
            outcome[0] = url;
        }
    };

    private String await() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (outcome[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return outcome[0];
    }

    // CASH-14: a signature is uploaded with a token from the server, and the link it is stored under comes back
    @Test
    public void signatureIsStoredUnderTheReturnedLink() throws Exception {
        Bitmap sign = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
        assertEquals(0, uploader.upload(sign, callback));
        String link = await();
        assertTrue(link, link.startsWith(TestKmmApplication.media().url("/extrastorage/kmmhd-sign/")));
        try (InputStream in = new URL(link).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    // A storage that refuses the upload is reported as a failure; no bitmap starts nothing
    @Test
    public void refusedUploadFailsAndNoBitmapStartsNothing() throws Exception {
        assertEquals(-1, uploader.upload(null, callback));
        TestKmmApplication.proxy().failNext("/extrastorage/kmmhd-sign", 503);
        uploader.upload(Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888), callback);
        assertEquals("failed", await());
        assertFalse(uploader.cancel(1));
    }
}
