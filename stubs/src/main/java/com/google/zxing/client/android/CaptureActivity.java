// Stand-in for the Barcode Scanner capture screen: camera preview frames are decoded with zxing core and each result goes to handleDecode.
package com.google.zxing.client.android;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dianping.base.app.NovaActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

public abstract class CaptureActivity extends NovaActivity implements Camera.PreviewCallback {

    private final MultiFormatReader reader = new MultiFormatReader();
    private Camera camera;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSetContentView();
    }

    protected abstract void onSetContentView();

    @Override
    protected void onResume() {
        super.onResume();
        try {
            camera = Camera.open();
            // This stub sends frames to an offscreen SurfaceTexture, so no camera preview is
            // shown, unlike the Barcode Scanner screen, which draws the preview into a
            // SurfaceView.
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (RuntimeException | IOException e) {
            showShortToast("无法打开相机");
        }
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera previewCamera) {
        Camera.Size size = previewCamera.getParameters().getPreviewSize();
        // This stub decodes the whole frame on the thread that opened the camera, which is the
        // main thread. The Barcode Scanner screen instead decodes only the framing rectangle of
        // its viewfinder, on a separate decode thread.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
                size.width, size.height, false);
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return;
        } finally {
            reader.reset();
        }
        previewCamera.setPreviewCallback(null);
        handleDecode(result);
    }

    /**
     * A URI goes to handleDecodeUri (a mailto one to handleDecodeEmail); other text is shown
     * unless handleNoParse takes it.
     */
    public void handleDecode(Result result) {
        String text = result.getText();
        Uri uri = Uri.parse(text);
        if ("mailto".equalsIgnoreCase(uri.getScheme())) {
            handleDecodeEmail(uri.getSchemeSpecificPart());
        } else if (!TextUtils.isEmpty(uri.getScheme())) {
            handleDecodeUri(uri);
        } else if (!handleNoParse()) {
            showSimpleAlertDialog("扫描结果", text, "确定", null, null, null);
        }
    }

    public void handleDecodeUri(Uri uri) {
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public void handleDecodeEmail(String emailAddress) {
        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + emailAddress)));
    }

    /**
     * True when the screen takes care of a result that is no URI.
     */
    public boolean handleNoParse() {
        return false;
    }
}
