/*
 * Posts a crash report string to a fixed collector endpoint, starting a new background thread for
 * each report and reusing one OkHttpClient. A successful (2xx) response calls the caller's
 * UploadCallback on that thread, except for ANR reports. Failures are logged and not retried.
 */
package com.dianping.crashreport;

import android.text.TextUtils;

import com.dianping.codelog.util.InternalLogger;
import com.dianping.util.EncodingUtils;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CrashUploader {

    public static final String logTag = CrashUploader.class.getSimpleName();
    private static OkHttpClient httpClient = new OkHttpClient();

    private static final String crashLogUrl = "http://crashlog.example/broker-service/crashlog";

    public static void sendReport(final int crashType, final String report, final UploadCallback callback) {
        // A null or empty report starts no thread and never calls the callback.
        if (!TextUtils.isEmpty(report)) {

            InternalLogger.info(logTag, report);

            Thread sendThread = new Thread("send crash report") {
                @Override
                public void run() {
                    try {
                        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), EncodingUtils.encode(report, null));
                        Request request = new Request.Builder().url(crashLogUrl).header("Accept-Encoding", "gzip").post(body).build();
                        Response response = httpClient.newCall(request).execute();
                        boolean success = response.isSuccessful();
                        // The response is closed before the callback runs.
                        response.close();
                        if (success) {
                            InternalLogger.info(logTag, "Crash report send success");
                            // Type 3 skips the callback even when one is passed, since ANR reports
                            // leave no file to delete.
                            if (crashType != 3 && callback != null) {
                                callback.onSuccess();
                            }
                        } else {
                            InternalLogger.error(logTag, "Failed to send crash report");
                        }
                    } catch (Exception e) {
                        InternalLogger.error(logTag, "Failed to send crash report " + e);
                    }
                }
            };
            sendThread.start();
        }
    }


    /**
     * Called only after a successful upload and on the upload thread, so implementations must not
     * touch the UI directly.
     */
    public interface UploadCallback {
        void onSuccess();
    }
}
