/*
 * Uploads a bitmap as a JPEG in a multipart POST and reports the resulting image link through a
 * callback. Each upload call takes an id from a counter and registers an AsyncTask under it in
 * runningTasks. The task first fetches a signing token synchronously over the mapi service. It
 * then streams a multipart body, built from a header string, the compressed image and a closing
 * boundary, through the HTTP service. A finished task removes itself from runningTasks in
 * onPostExecute or onCancelled, and a null result becomes onFailure.
 */
package com.dianping.kmmhd.cash.order.upload;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.util.SparseArrayCompat;

import com.dianping.apache.http.message.BasicNameValuePair;
import com.dianping.archive.DPObject;
import com.dianping.dataservice.StringInputStream;
import com.dianping.dataservice.http.BasicHttpRequest;
import com.dianping.dataservice.http.HttpResponse;
import com.dianping.dataservice.http.HttpService;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiResponse;
import com.dianping.dataservice.mapi.MapiService;
import com.dianping.kmmhd.babel.request.ConfirmSignTokenRequest;
import com.dianping.kmmhd.babel.models.SaadPadOrderSigntureVenusTokenVO;
import com.dianping.util.ConcatInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class ImageUploader {

    private MapiService requestService;
    private HttpService dataService;
    /**
     * Source of task ids, counting up from 0 on each upload; the first 2^31 ids are non-negative
     * and so differ from the -1 that upload returns for a null bitmap.
     */
    private AtomicInteger taskCounter;
    /**
     * Tasks that have started and not yet finished or been cancelled, keyed by task id; upload
     * adds entries and cancel, deliverResult and onCancelledTask remove them.
     */
    private SparseArrayCompat<UploadTask> runningTasks;

    public ImageUploader(MapiService requestService, HttpService dataService) {
        this.requestService = requestService;
        this.dataService = dataService;
        taskCounter = new AtomicInteger(0);
        runningTasks = new SparseArrayCompat<>();
    }

    /**
     * Returns -1 without starting anything when bitmap is null, otherwise the id that cancel
     * accepts; the task is registered before execute so an early cancel can already find it.
     */
    public int upload(Bitmap bitmap, UploadCallback callback) {
        if (bitmap == null) {
            return -1;
        }
        int taskId = taskCounter.getAndIncrement();
        UploadTask task = new UploadTask(taskId, callback);
        runningTasks.put(taskId, task);
        task.execute(bitmap);
        return taskId;
    }

    /**
     * Returns false for an unknown id, including the id of a task that already delivered its
     * result. Unlike abort, this only flags the AsyncTask and leaves an in-flight mapi or HTTP
     * request running; the task's isCancelled checks stop it between steps.
     */
    public boolean cancel(int taskId) {
        UploadTask task = runningTasks.get(taskId);
        boolean canceled = false;
        if (task != null) {
            task.cancel(true);
            runningTasks.delete(taskId);
            canceled = true;
        }
        return canceled;
    }

    /**
     * Aborts every registered task along with its in-flight request; entries stay in the map here
     * and each task removes itself later when onCancelled runs.
     */
    public void cancelAll() {
        int size = runningTasks.size();
        for (int i = 0; i < size; i++) {
            UploadTask task = runningTasks.valueAt(i);
            task.abort();
        }
    }

    /**
     * Runs one upload off the main thread and hands the link, or null, back on the main thread.
     */
    private class UploadTask extends AsyncTask<Bitmap, Void, String> {

        private int taskId;
        private UploadCallback callback;
        /**
         * Request currently in flight on each service; set just before execSync and cleared right
         * after, so abort only targets a pending request.
         */
        private MapiRequest mapiRequest;
        private BasicHttpRequest uploadRequest;
        /**
         * Copied from the sign-token response: authorization and timestamp go into the upload
         * headers, storageId into the upload URL, and venusKey is only stored.
         */
        private String authorization;
        private String venusKey;
        private String storageId;
        private long timestamp;

        public UploadTask(int taskId, UploadCallback callback) {
            this.taskId = taskId;
            this.callback = callback;
        }

        /**
         * Cancels with interruption and also aborts whichever of the two network requests is
         * currently set.
         */
        public void abort() {
            cancel(true);
            if (mapiRequest != null) {
                requestService.abort(mapiRequest, null, true);
            }

            if (uploadRequest != null) {
                dataService.abort(uploadRequest, null, true);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Bitmap... params) {
            String imgUrl = null;
            try {
                if (params != null && params.length != 0) {
                    Bitmap image = params[0];
                    // Checked before each network step so a cancelled task does not start the next
                    // request.
                    if (isCancelled()) {
                        return imgUrl;
                    }
                    ConfirmSignTokenRequest request = new ConfirmSignTokenRequest();
                    // Caching is disabled so every upload requests a freshly issued token.
                    request.cacheType = CacheType.DISABLED;
                    mapiRequest = request.buildRequest();
                    MapiResponse mapiResponse = requestService.execSync(mapiRequest);
                    mapiRequest = null;
                    try {
                        // A null or non-DPObject result throws here, which ends the task with null
                        // before anything is uploaded.
                        SaadPadOrderSigntureVenusTokenVO csToken = ((DPObject) mapiResponse.result()).decodeToObject(SaadPadOrderSigntureVenusTokenVO.DPOBJECT_CREATOR);
                        authorization = csToken.token;
                        venusKey = csToken.clientId;
                        timestamp = csToken.expireTime;
                        storageId = csToken.bucket;
                    } catch (Exception e) {
                        return imgUrl;
                    }

                    if (isCancelled()) {
                        return imgUrl;
                    }

                    // Seeded from the clock and used for the boundary suffix and the random file
                    // name.
                    Random rand = new Random(System.currentTimeMillis());
                    String boundary = "----------ANDRIOD_" + Long.toString(rand.nextLong());
                    // Opening part: boundary line, form field named file with a random .jpg name,
                    // and the JPEG content type, ending in the blank line that precedes the image
                    // bytes.
                    StringBuilder b = new StringBuilder();
                    b.append("--").append(boundary).append("\r\n");
                    b.append("Content-Disposition: form-data; name=\"file\"; filename=\""
                            + Long.toString(rand.nextLong()) + ".jpg\"").append("\r\n");
                    b.append("Content-Type: image/jpeg\r\n").append("\r\n");
                    StringInputStream nvps1 = new StringInputStream(b.toString());
                    InputStream imgIn = compressToStream(image);
                    // Closing part: a CRLF ending the image data, then the boundary with a
                    // trailing -- that ends the body.
                    b = new StringBuilder();
                    b.append("\r\n");
                    b.append("--").append(boundary).append("--").append("\r\n");
                    StringInputStream nvps2 = new StringInputStream(b.toString());
                    // 开始拼接
                    ConcatInputStream multipartInput = new ConcatInputStream(nvps1, imgIn, nvps2);

                    List headers = new ArrayList<>(4);
                    headers.add(new BasicNameValuePair("Authorization", authorization));
                    headers.add(new BasicNameValuePair("time", String.valueOf(timestamp)));
                    // The header must carry the same boundary as the body, or the server cannot
                    // split the parts.
                    headers.add(new BasicNameValuePair("Content-Type", "multipart/form-data; boundary=" + boundary));
                    headers.add(new BasicNameValuePair("Charset", "UTF-8"));

                    uploadRequest = new BasicHttpRequest(
                        "https://pic-up.example/extrastorage/" + storageId, "POST", multipartInput, headers);
                    HttpResponse response = dataService.execSync(uploadRequest);
                    uploadRequest = null;
                    if (response.error() == null) {
                        byte[] data = (byte[]) response.result();
                        // The link is read from data.originalLink; a missing key makes
                        // getJSONObject or getString throw, which the outer catch turns into null.
                        JSONObject jobj = (new JSONObject(new String(data))).getJSONObject("data");
                        imgUrl = jobj == null ? null : jobj.getString("originalLink");
                    }
                    return imgUrl;
                } else {
                    return imgUrl;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return imgUrl;
            }
        }

        @Override
        protected void onCancelled(String s) {
            onCancelledTask(s);
        }

        @Override
        protected void onPostExecute(String s) {
            deliverResult(s);
        }

        /**
         * Encodes at JPEG quality 100 into memory, so the whole encoded image is held in memory
         * during the upload.
         */
        private InputStream compressToStream(@NonNull Bitmap image) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return new ByteArrayInputStream(out.toByteArray());
        }

        /**
         * Unregisters before calling back, so cancel with this id from inside the callback returns
         * false.
         */
        protected void deliverResult(String s) {
            runningTasks.delete(taskId);
            if (s != null) {
                callback.onSuccess(s);
            } else {
                callback.onFailure();
            }
        }

        protected void onCancelledTask(String s) {
            runningTasks.delete(taskId);
        }

    }

    /**
     * Called on the main thread; each finished upload that was not cancelled gets one of the two
     * methods.
     */
    public interface UploadCallback {

        void onFailure();

        void onSuccess(String url);

    }

}
