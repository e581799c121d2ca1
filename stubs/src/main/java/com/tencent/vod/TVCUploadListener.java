// Stand-in for the Tencent VOD upload SDK's listener (onSucess is the SDK's own spelling).
package com.tencent.vod;

public interface TVCUploadListener {
    void onSucess(String fileId, String playURL, String coverURL);

    void onFailed(int errCode, String errMsg);

    void onProgress(long currentSize, long totalSize);
}
