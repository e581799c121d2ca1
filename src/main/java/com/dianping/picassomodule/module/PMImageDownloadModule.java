/*
 * Lets Picasso scripts download an image ahead of use, under the module name
 * "moduleImageDownload". The URL goes to the shared PhotoDownloader, and the listener turns the
 * result into a callback: image size on success, fail on error. @Keep keeps the class and method
 * through code shrinking.
 */
package com.dianping.picassomodule.module;

import android.support.annotation.Keep;

import com.dianping.imagemanager.utils.downloadphoto.DownloadListener2;
import com.dianping.imagemanager.utils.downloadphoto.DownloadResult;
import com.dianping.imagemanager.utils.downloadphoto.PhotoDownloader;
import com.dianping.imagemanager.utils.downloadphoto.PhotoRequest;
import com.dianping.picassocontroller.annotation.PicassoMethod;
import com.dianping.picassocontroller.annotation.PicassoModule;
import com.dianping.picassocontroller.bridge.CallbackResponder;
import com.dianping.picassocontroller.vc.PicassoHost;

import org.json.JSONException;
import org.json.JSONObject;

@PicassoModule(name = "moduleImageDownload", jsonArgument = true)
@Keep
public class PMImageDownloadModule {
    @PicassoMethod
    @Keep
    public void preDownload(PicassoHost host, final JSONObject arg, final CallbackResponder calback) {
        // A missing imageUrl is read as an empty string and is still handed to the downloader.
        final String imagePath = arg.optString("imageUrl");
        PhotoDownloader.getInstance().requestDownload(imagePath, -1, new DownloadListener2() {
            // Start, progress and cancel events are ignored, so a canceled download never reaches
            // the script.
            @Override
            public void onDownloadStarted(PhotoRequest request) {

            }

            @Override
            public void onDownloadProgress(PhotoRequest request, int read, int total) {
            }

            @Override
            public void onDownloadCanceled(PhotoRequest request) {

            }

            @Override
            public void onDownloadFailed(PhotoRequest request, DownloadResult downloadResult) {
                // Failure gives the script no details, only a null fail payload.
                calback.onFail(null);
            }

            @Override
            public void onDownloadSucceed(PhotoRequest request, DownloadResult downloadResult) {
                // Width and height come from the download result, and the requested URL is echoed
                // back so the script can match the reply to its request. If a put throws, success
                // is still reported with the fields set up to that point.
                JSONObject result = new JSONObject();
                try {
                    result.put("width", downloadResult.width);
                    result.put("height", downloadResult.height);
                    result.put("imageUrl", imagePath);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                calback.onSuccess(result);
            }
        });
    }
}
