// Stand-in for the Tencent VOD upload SDK's client: the video and its cover are checked and named in the background (nothing leaves the process).
package com.tencent.vod;

import android.content.Context;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TVCClient {
    public static final int ERR_CREDENTIALS = 1001;
    public static final int ERR_FILE = 1002;

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final String secretId;
    private final String signature;

    public TVCClient(Context context, String secretId, String signature, int timeoutSeconds) {
        this.secretId = secretId;
        this.signature = signature;
    }

    public int uploadVideo(final TVCUploadInfo info, final TVCUploadListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Credentials are only checked for being non-empty here, while the public SDK has
                // the VOD service verify them.
                if (secretId == null || secretId.isEmpty() || signature == null || signature.isEmpty()) {
                    listener.onFailed(ERR_CREDENTIALS, "missing secretId or signature");
                    return;
                }
                File video = new File(info.getFilePath());
                File cover = new File(info.getCoverPath());
                if (!video.isFile() || !cover.isFile()) {
                    listener.onFailed(ERR_FILE, "no such file: " + (video.isFile() ? cover : video));
                    return;
                }
                listener.onProgress(video.length(), video.length() + cover.length());
                // The id comes from secretId, path and length, so the same file always gets the
                // same id, unlike the ids the VOD service assigns.
                String fileId = UUID.nameUUIDFromBytes((secretId + video.getAbsolutePath() + video.length()).getBytes()).toString();
                listener.onProgress(video.length() + cover.length(), video.length() + cover.length());
                listener.onSucess(fileId, "vod://" + fileId + "." + info.getFileType(), "vod://" + fileId + "." + info.getCoverImgType());
            }
        });
        return 0;
    }
}
