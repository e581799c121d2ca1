/*
 * Decodes a QR code from a bitmap, a local file path or an http(s) URL. It reports to the caller's
 * handler with MSG_RESULT and the text, or MSG_ERROR and a message. Every source is first
 * downsampled with a 500-pixel target, then passed to startZbarDecode, which wraps it in a
 * BitmapYuvConverter and runs decode tasks on a thread pool. Each task posts success or failure to
 * stageHandler, which forwards any success; on failure it reruns the same engine until that
 * engine's attempt limit, then moves on to ZXing's multi-format reader and finally its QR reader.
 * Decoding starts from the constructor, and the counters, converter and task fields are shared
 * across these steps.
 */
package com.QuaroBex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zbar.lib.ZbarManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class QrDecoder {
    /**
     * Codes 0 to 5 are used only between the tasks and stageHandler. MSG_RESULT and MSG_ERROR are
     * the only codes the caller's handler receives.
     */
    private static final int MSG_ZBAR_SUCCESS = 0x0000;
    private static final int MSG_ZBAR_FAILURE = 0X0001;
    private static final int MSG_ZXING_SUCCESS = 0X0002;
    private static final int MSG_ZXING_FAILURE = 0X0003;
    private static final int MSG_QR_SUCCESS = 0x0004;
    private static final int MSG_QR_FAILURE = 0x0005;
    static final int MSG_RESULT = 0x0006;
    static final int MSG_ERROR = 0x0007;

    /**
     * Each counter is incremented whenever its engine's task is queued, including the first run.
     * With limits of 2, zbar runs (1), fails and reruns (2), then fails again; 2<2 is false, so
     * ZXing starts. Each engine therefore runs twice before the next one takes over.
     */
    int zbarAttempts = 0, zxingAttempts = 0, qrcodeAttempts = 0;
    int zbarMaxAttempts = 2, zxingMaxAttempts = 2, qrcodeMaxAttempts = 2;
    ExecutorService executor;
    BitmapYuvConverter converter;

    ZbarManager zbarManager;
    Handler resultHandler;
    Runnable zbarTask;
    Runnable zxingTask;
    Runnable qrcodeTask;

    public QrDecoder(Bitmap bitmap, Handler resultHandler) {
        this.resultHandler = resultHandler;

        // A null bitmap is reported as MSG_ERROR right away, and no thread pool is started.
        if (bitmap != null)
            compressBitmap(bitmap);
        else
            Message.obtain(resultHandler, MSG_ERROR,
                    "Bitmap is null").sendToTarget();
    }

    public QrDecoder(String netPath, Handler resultHandler) {
        this.resultHandler = resultHandler;

        decodeFromSource(netPath);
    }

    private void startZbarDecode(Bitmap bitmap) {
        // Each call creates a new cached pool; every constructor path reaches this method once at
        // most.
        executor = Executors.newCachedThreadPool();
        // All three tasks share this converter. The zbar and ZXing tasks reuse its cached YUV
        // bytes, and the QR task reuses its pixel array.
        converter = new BitmapYuvConverter(bitmap);
        zbarManager = new ZbarManager();
        zbarTask = createZbarTask();
        executor.execute(zbarTask);
        ++zbarAttempts;
    }

    private void compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The bitmap is round-tripped through PNG bytes so that BitmapFactory's bounds-then-sample
        // decoding can shrink an in-memory bitmap too. PNG is lossless, so the quality argument
        // has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG,100,baos);
        byte[] bytes = baos.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes,0,bytes.length,options);
        options.inSampleSize = calculateInSampleSize(options, 500, 500);
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeByteArray(bytes,0,bytes.length,options);
        if (bitmap == null) {
            Message.obtain(resultHandler,
                    MSG_ERROR, "Bitmap 压缩失败").sendToTarget();
        } else {
            startZbarDecode(bitmap);
        }
    }

    private void decodeFromSource(String source) {
        Bitmap bitmap;
        if (source.startsWith("http://") || source.startsWith("https://")) {
            downloadAndDecode(source);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source, options);
            options.inSampleSize = calculateInSampleSize(options, 500, 500);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(source, options);

            if (bitmap == null) {
                Message.obtain(resultHandler,
                        MSG_ERROR, "本地图片压缩失败").sendToTarget();
                return;
            }

            startZbarDecode(bitmap);
        }
    }

    private void downloadAndDecode(String netPath) {
        // Connecting gets 2 seconds and each read 5 seconds; exceeding either ends in onFailure.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(2L, TimeUnit.SECONDS)
                .readTimeout(5L, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .url(netPath)
                .build();
        // The callbacks run on OkHttp's worker thread, so startZbarDecode may run off the main
        // thread. Results still reach stageHandler's thread through messages.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message.obtain(resultHandler,
                        MSG_ERROR, "远程二维码获取失败").sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read into memory; if it is not a decodable image,
                // decodeByteArray returns null and MSG_ERROR is sent.
                byte[] bytes = response.body().bytes();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(bytes,0,bytes.length,options);
                options.inSampleSize = calculateInSampleSize(options,500,500);
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes,0,bytes.length,options);
                if (bitmap == null) {
                    Message.obtain(resultHandler,
                            MSG_ERROR, "远程二维码压缩失败").sendToTarget();
                } else {
                    startZbarDecode(bitmap);
                }
            }
        });

    }

    /**
     * Same power-of-two rule as the activity's helper. For 1200x900 against 500x500: 600>500 and
     * 450>500 fails at once, so the result is 1 and the image stays full size.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;

        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    // Each stage is retried up to its limit, then falls back: zbar -> zxing -> QR code reader.
    Handler stageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_QR_SUCCESS:
                    Message.obtain(resultHandler,
                            MSG_RESULT, msg.obj).sendToTarget();
                    break;

                case MSG_QR_FAILURE:
                    // The QR reader is the last stage; when it runs out of attempts, only the
                    // generic error goes back to the caller.
                    if (qrcodeAttempts < qrcodeMaxAttempts) {
                        executor.execute(qrcodeTask);
                        ++qrcodeAttempts;
                    } else {
                        Message.obtain(resultHandler,
                                MSG_ERROR, "二维码识别失败，请更换图片").sendToTarget();
                    }
                    break;

                case MSG_ZXING_SUCCESS:
                    Message.obtain(resultHandler,
                            MSG_RESULT, msg.obj).sendToTarget();
                    break;

                case MSG_ZXING_FAILURE:
                    if (zxingAttempts < zxingMaxAttempts) {
                        executor.execute(zxingTask);
                        ++zxingAttempts;
                    } else {
                        // The QR task is created only once ZXing has used up its attempts, so
                        // qrcodeTask stays null until then.
                        qrcodeTask = createQrTask();
                        executor.execute(qrcodeTask);
                        ++qrcodeAttempts;
                    }
                    break;

                case MSG_ZBAR_SUCCESS:
                    Message.obtain(resultHandler,
                            MSG_RESULT, msg.obj).sendToTarget();
                    break;

                case MSG_ZBAR_FAILURE:
                    if (zbarAttempts < zbarMaxAttempts) {
                        // The same Runnable is queued again, so the retry reads the converter's
                        // cached YUV bytes rather than converting anew.
                        executor.execute(zbarTask);
                        ++zbarAttempts;
                    } else {
                        zxingTask = createZxingTask();
                        executor.execute(zxingTask);
                        ++zxingAttempts;
                    }
                    break;
            }
        }
    };

    private Runnable createZxingTask() {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    int width = converter.getWidth();
                    int height = converter.getHeight();
                    byte[] bytes = converter.getYuvBytes();

                    MultiFormatReader reader = new MultiFormatReader();
                    reader.setHints(null);
                    // PlanarYUVLuminanceSource treats the first width*height bytes as luminance,
                    // which is exactly the Y plane, so the interleaved chroma after it is ignored.
                    PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(bytes,
                            width, height, 0, 0, width, height, false);
                    BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

                    // decodeWithState signals "not found" by throwing a ReaderException subclass,
                    // so failures normally arrive through the catch below. Only ReaderException is
                    // caught in this task.
                    Result result = reader.decodeWithState(bitmap);
                    if (result == null) {
                        Message.obtain(stageHandler,
                                MSG_ZXING_FAILURE).sendToTarget();
                    } else {
                        Message.obtain(stageHandler,
                                MSG_ZXING_SUCCESS, result.getText()).sendToTarget();
                    }
                } catch (ReaderException e) {
                    e.printStackTrace();
                    Message.obtain(stageHandler,
                            MSG_ZXING_FAILURE).sendToTarget();
                }
            }
        };
    }

    private Runnable createQrTask() {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    int width = converter.getWidth();
                    int height = converter.getHeight();
                    // Unlike the other two tasks, this one reads the ARGB pixel array directly
                    // rather than the YUV bytes.
                    int[] pixels = converter.getPixels();

                    RGBLuminanceSource source = new RGBLuminanceSource(
                            width, height, pixels);
                    BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
                    QRCodeReader reader = new QRCodeReader();
                    // QRCodeReader reports failure by throwing; the broad catch turns that, and
                    // any other exception, into MSG_QR_FAILURE.
                    Result result = reader.decode(bitmap);
                    if (result == null) {
                        Message.obtain(stageHandler,
                                MSG_QR_FAILURE).sendToTarget();
                    } else {
                        Message.obtain(stageHandler,
                                MSG_QR_SUCCESS, result.getText()).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message.obtain(stageHandler,
                            MSG_QR_FAILURE).sendToTarget();
                }
            }
        };
    }

    private Runnable createZbarTask() {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    int width = converter.getWidth();
                    int height = converter.getHeight();
                    byte[] bytes = converter.getYuvBytes();

                    // zbar gets the whole YUV buffer with a crop covering the full frame; a null
                    // return means no code was found.
                    String result = zbarManager.decode(bytes,
                            width, height, false, 0, 0, width, height);
                    if (result == null) {
                        Message.obtain(stageHandler,
                                MSG_ZBAR_FAILURE).sendToTarget();
                    } else {
                        Message.obtain(stageHandler,
                                MSG_ZBAR_SUCCESS, result).sendToTarget();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Message.obtain(stageHandler,
                            MSG_ZBAR_FAILURE).sendToTarget();
                }
            }
        };
    }
}
