package com.dianping.kmmhd.cash.order.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.dianping.dataservice.http.impl.DefaultHttpService;
import com.dianping.kmmhd.babel.BabelStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Executors;

import standin.media.MediaServer;
import standin.merchant.SignatureStorage;

@RunWith(RobolectricTestRunner.class)
public class ImageUploaderTest {

    @Rule
    public final BabelStandIn standIn = new BabelStandIn();
    private MediaServer media;
    private ImageUploader uploader;
    private final String[] outcome = new String[1];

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

    @Before
    public void setUp() throws Exception {
        media = new MediaServer().start();
        SignatureStorage.register(media, standIn.server);
        ImageUploader.setUploadHost(media.url("/extrastorage/"));
        uploader = new ImageUploader(standIn.service,
                new DefaultHttpService(RuntimeEnvironment.getApplication(), Executors.newSingleThreadExecutor()));
    }

    @After
    public void tearDown() {
        media.stop();
    }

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
        assertTrue(link, link.startsWith(media.url("/extrastorage/kmmhd-sign/")));
        try (InputStream in = new URL(link).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    // A storage that refuses the upload is reported as a failure; no bitmap starts nothing
    @Test
    public void refusedUploadFailsAndNoBitmapStartsNothing() throws Exception {
        assertEquals(-1, uploader.upload(null, callback));
        ImageUploader.setUploadHost(media.url("/extrastorage/other-"));
        uploader.upload(Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888), callback);
        assertEquals("failed", await());
        assertFalse(uploader.cancel(1));
    }
}
