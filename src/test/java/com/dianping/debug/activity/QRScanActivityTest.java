/*
 * Feeds the QR scanner synthetic camera preview frames built with ZXing, so decoding runs on a
 * known text without a real camera. A scanned URI is expected to go, percent-encoded, to the parse
 * activity for a result, and an OK result from it closes the scanner. When the scan is started
 * with from=js, the text is returned directly as the activity result.
 */
package com.dianping.debug.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;

import com.dianping.app.CoreTestApplication;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.net.URLDecoder;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class QRScanActivityTest {

    private static final int SIZE = 240;

    /** A camera preview frame (NV21) showing the QR code of the text. */
    private static byte[] frameOf(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
        // An NV21 frame is a full-size luminance plane followed by a half-size interleaved chroma
        // plane: 240*240*3/2 = 86400 bytes.
        byte[] frame = new byte[SIZE * SIZE * 3 / 2];
        // 128 is neutral chroma, so the image is grey; the luminance plane is overwritten below.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // Dark modules become luminance 0 and light ones 255, at index y*SIZE+x; (byte)
                // 255 is -1 signed but reads as 255 unsigned.
                frame[y * SIZE + x] = matrix.get(x, y) ? 0 : (byte) 255;
            }
        }
        return frame;
    }

    private static Camera camera() {
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        // The preview size is set to SIZE so it matches the dimensions of the frames built by
        // frameOf.
        parameters.setPreviewSize(SIZE, SIZE);
        camera.setParameters(parameters);
        return camera;
    }

    private static QRScanActivity scanner(Intent intent) {
        return Robolectric.buildActivity(QRScanActivity.class, intent.setData(Uri.parse("kmmhd://qrscan"))).setup().get();
    }

    // DP-4
    @Test
    public void aScannedUriGoesToTheParserAndItsOkClosesTheScanner() throws Exception {
        QRScanActivity activity = scanner(new Intent(Intent.ACTION_VIEW));
        activity.onPreviewFrame(frameOf("https://m.example/shop?id=1"), camera());

        // The parser must be started for a result, since the scanner closes only on that result.
        ShadowActivity.IntentForResult parse = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("kmmhd://parseqrurl", parse.intent.getDataString());
        assertEquals("https://m.example/shop?id=1", URLDecoder.decode(parse.intent.getStringExtra("qrurl"), "utf-8"));
        // Replays the parser's OK result into the scanner, which is then expected to finish.
        shadowOf(activity).receiveResult(parse.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aScanForAScriptReturnsTheText() throws Exception {
        QRScanActivity activity = scanner(new Intent(Intent.ACTION_VIEW).putExtra("from", "js"));
        activity.onPreviewFrame(frameOf("coupon-8848"), camera());

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("coupon-8848", shadowOf(activity).getResultIntent().getStringExtra("qrcode"));
        assertTrue(activity.isFinishing());
    }
}
