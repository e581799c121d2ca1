package com.QuaroBex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.R;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import standin.media.MediaServer;

@RunWith(RobolectricTestRunner.class)
public class ImageDecodeActivityTest {
    private MediaServer server;
    private ImageDecodeActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new MediaServer().start();
        activity = Robolectric.buildActivity(ImageDecodeActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static byte[] qrPng(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private String decodeSource(String source) throws Exception {
        ((EditText) activity.findViewById(R.id.et_image_url)).setText(source);
        activity.findViewById(R.id.btn_image_url).performClick();
        long deadline = System.currentTimeMillis() + 10000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    // MEDIA-1: a QR image (a local file, or one served over http) is decoded; a link opens the web page
    @Test
    public void decodedLinkOpensTheWebPage() throws Exception {
        server.put("/qr.png", "image/png", qrPng("https://shop.example/order/7"));
        assertEquals("扫描结果为:https://shop.example/order/7", decodeSource(server.url("/qr.png")));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("dpmer://web", opened.getDataString());
        assertEquals("https://shop.example/order/7", opened.getStringExtra("url"));

        File file = new File(activity.getCacheDir(), "qr.png");
        FileOutputStream out = new FileOutputStream(file);
        out.write(qrPng("dpmer://orderdetail?id=7"));
        out.close();
        ShadowToast.reset();
        assertEquals("扫描结果为:dpmer://orderdetail?id=7", decodeSource(file.getPath()));
        assertEquals("dpmer://orderdetail?id=7", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void failureIsShownNotOpened() throws Exception {
        server.put("/blank.png", "image/png", blankPng());
        assertEquals("二维码识别失败，请更换图片", decodeSource(server.url("/blank.png")));
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowToast.reset();
        assertEquals("远程二维码获取失败", decodeSource("http://127.0.0.1:1/none.png"));
    }

    private static byte[] blankPng() {
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
