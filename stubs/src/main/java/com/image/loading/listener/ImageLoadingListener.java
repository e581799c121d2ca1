// Stand-in for the image-loading listener interface of the app's image SDK (com.image.loading.listener).
package com.image.loading.listener;

public interface ImageLoadingListener {
    void onLoadingStarted();

    void onLoadingFinished();

    void onProgress(int bytesRead, int totalBytes);
}
