/*
 * Uploads local images in the background and reports the outcome through a callback on the main
 * thread. doInBackground checks the input and token, then handles each localId in turn. For each
 * one it resolves the file, reads its bounds, works out the reported size from the maxWidth and
 * maxHeight query limits, decodes and JPEG-compresses the image, and posts it with a blocking
 * upload call. onPostExecute hands the result to deliverResult, which a subclass can override.
 * Every failure uses code 1 with a message, and success uses code 0 with the collected images.
 */
package com.sankuai.meituan.android.knb.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.meituan.android.mtnb.media.UploadImageHandler;
import com.sankuai.meituan.retrofit2.MultipartBody;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.RequestBodyBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * Upload Images task
 */
public final class LocalImageUploadTask
        extends AsyncTask<UploadImageHandler.UploadImageParams, Void, UploadImageHandler.UploadImageResult> {
    /**
     * Sent with every upload request; an empty token fails the whole task before any file is read.
     */
    private String token;
    private BridgeImageRetrofitService retrofitService;
    /**
     * May be null, in which case the result is produced but dropped.
     */
    private UploadImageHandler.UploadImageCallback callback;

    /**
     * Task init
     *
     * @param token    token
     * @param service  upload service
     * @param callback upload result callback
     */
    public LocalImageUploadTask(String token, BridgeImageRetrofitService service,
                                UploadImageHandler.UploadImageCallback callback) {
        this.token = token;
        this.callback = callback;
        this.retrofitService = service;
    }

    @Override
    protected UploadImageHandler.UploadImageResult doInBackground(UploadImageHandler.UploadImageParams... params) {
        // One result object collects either the first error or the final image list; code 1 marks
        // any failure.
        UploadImageHandler.UploadImageResult result = new UploadImageHandler.UploadImageResult();
        boolean error = false;

        if (params == null || params[0] == null || params[0].getPaths() == null) {
            error = true;
            result.setCode(1);
            result.setMessage("Null input");
        }

        if (!error) {
            if (TextUtils.isEmpty(token)) {
                /**
                 * token illegal
                 */
                error = true;
                result.setCode(1);
                result.setMessage("Invalid Token");
            }
        }

        // Stays null on any early failure, so a failed result never carries images.
        UploadImageHandler.UploadImageList uploadImageList = null;
        if (!error && (params != null && params[0] != null) && params[0].getPaths() != null) {
            uploadImageList = new UploadImageHandler.UploadImageList();

            // The first invalid, missing or failed-to-upload path stops the loop, and images
            // already uploaded are not returned because the list is attached only when there is no
            // error.
            for (String localId : params[0].getPaths()) {
                boolean validLocalId = com.dianping.titans.util.LocalIdUtils.isValidLocalId(localId);
                if (!validLocalId) {
                    /**
                     * localId illegal
                     */
                    error = true;
                    result.setCode(1);
                    result.setMessage("Invalid localId: [" + localId + "]");
                    break;
                }
                File file = com.dianping.titans.util.LocalIdUtils.getLocalFile(localId);
                boolean exist = file.exists() && file.isFile();
                if (!exist) {
                    /**
                     * localId not found
                     */
                    error = true;
                    result.setCode(1);
                    result.setMessage("LocalId file: [" + localId + "] doesn't exist on storage");
                    break;
                }

                /**
                 * Image decode
                 */
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, only outWidth and outHeight are filled and no
                // pixels are loaded; that is all this step needs.
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opt);
                int height = opt.outHeight;
                int width = opt.outWidth;

                // Size limits and JPEG quality are read from the localId's query parameters;
                // non-numeric values are swallowed and leave the defaults.
                Map<String, String> query = com.dianping.titans.util.LocalIdUtils.getQueryParameters(localId);
                int maxWidth = 0;
                int maxHeight = 0;

                /**
                 * Max height and width
                 */
                try {
                    if (query.containsKey("maxHeight")) {
                        maxHeight = Integer.valueOf(query.get("maxHeight"));
                    }
                    if (query.containsKey("maxWidth")) {
                        maxWidth = Integer.valueOf(query.get("maxWidth"));
                    }
                } catch (Exception ignored) {
                }

                /**
                 * Scale image according to max height and max width
                 */
                if (maxHeight > 0 || maxWidth > 0) {
                    // The smaller ratio wins so that both limits hold, and a missing limit counts
                    // as infinite. Example: 4000x3000 with maxWidth=1000 and no maxHeight gives
                    // rate 0.25, so 1000x750 is reported. This size comes only from this
                    // arithmetic, not from the decoded bitmap.
                    double rateWidth = maxWidth > 0 ? ((double) maxWidth / width) : Double.MAX_VALUE;
                    double rateHeight = maxHeight > 0 ? ((double) maxHeight / height) : Double.MAX_VALUE;

                    double rate = Math.min(rateWidth, rateHeight);
                    width = (int) (width * rate);
                    height = (int) (height * rate);
                }

                opt.inJustDecodeBounds = false;
                try {
                    // Receives the original bounds (opt.outWidth and outHeight), not the scaled
                    // width and height, together with the raw limits. Any throw here or in the
                    // decode is swallowed, and bitmap keeps its null from the bounds-only decode.
                    ImageScaleHelper.prepareDecodeOptions(maxWidth, maxHeight, opt.outWidth, opt.outHeight, opt, file);
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opt);
                } catch (Throwable ignored) {
                }

                // An undecodable image is not an error: it is listed with a marker string in place
                // of a MIME type and the size worked out above, and the loop moves on.
                if (bitmap == null) {
                    if (uploadImageList.getItems() == null) {
                        uploadImageList.setItems(new ArrayList<UploadImageHandler.UploadImageItem>());
                    }

                    UploadImageHandler.UploadImageItem uploadImageItem = new UploadImageHandler.UploadImageItem();
                    uploadImageItem.setPath(localId);
                    uploadImageItem.setMimeType("bitmap is null.");
                    uploadImageItem.setHeight(height);
                    uploadImageItem.setWidth(width);
                    uploadImageList.getItems().add(uploadImageItem);
                    continue;
                }

                /**
                 * Upload file
                 */
                int quality = 0;
                try {
                    if (query.containsKey("quality")) {
                        quality = Integer.valueOf(query.get("quality"));
                    }
                } catch (Exception ignored) {
                }

                ByteArrayOutputStream array = new ByteArrayOutputStream();
                // A missing, zero or negative quality falls back to 100.
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality > 0 ? quality : 100, array);
                RequestBody requestBody = RequestBodyBuilder.build(array.toByteArray(), "image/jpeg");
                MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);

                try {
                    // execute() blocks, which is acceptable only because this runs on the
                    // AsyncTask worker thread. A null body adds no item and raises no error.
                    UploadImageResultData uploadImageResultData =
                            retrofitService.upload("shaitu", token, "shaitu", part).execute().body();
                    if (uploadImageResultData != null) {
                        if (uploadImageList.getItems() == null) {
                            uploadImageList.setItems(new ArrayList<UploadImageHandler.UploadImageItem>());
                        }

                        UploadImageHandler.UploadImageItem uploadImageItem = new UploadImageHandler.UploadImageItem();
                        uploadImageItem.setPath(localId);
                        uploadImageItem.setMimeType(uploadImageResultData.mimeType);
                        uploadImageItem.setHeight(height);
                        uploadImageItem.setWidth(width);
                        uploadImageList.getItems().add(uploadImageItem);
                    }
                } catch (Exception e) {
                    // Any network or conversion exception aborts the remaining paths and reports
                    // the message together with the localId.
                    error = true;
                    result.setCode(1);
                    result.setMessage("Error: [" + e.getMessage() + "] When upload localId:" + localId);
                    break;
                }
            }
        }

        /**
         * OK
         */
        if (!error) {
            result.setCode(0);
            result.setMessage("Ok");
            // If the path list was empty, the list is returned with its items never set.
            result.setImages(uploadImageList);
        }

        return result;
    }

    @Override
    protected void onPostExecute(UploadImageHandler.UploadImageResult uploadImageResult) {
        // Runs on the main thread after doInBackground returns, so the callback is always called
        // on the UI thread.
        deliverResult(uploadImageResult);
    }

    /**
     * Deliver result
     *
     * @param uploadImageResult result
     */
    protected void deliverResult(UploadImageHandler.UploadImageResult uploadImageResult) {
        if (callback != null) {
            callback.onResult(uploadImageResult);
        }
    }
}
