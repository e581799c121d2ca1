/*
 * Uploads the videos of a shop short-video item to a server one at a time on a background thread,
 * and reports progress in one status-bar notification. For each video, upload first lets
 * ShortVideoUtils shrink wide videos. It then reads size, bitrate and duration metadata, saves a
 * cover JPEG when none is set, and sends a multipart POST built by chaining streams. The item's
 * type and a local broadcast report how the upload ended. showNotification shares a counter under
 * LOCK so that a delayed dismiss of the success notice skips any newer notice.
 */
package com.dianping.video.shopshortvideo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.apache.http.NameValuePair;
import com.dianping.apache.http.message.BasicNameValuePair;
import com.dianping.app.DPApplication;
import com.dianping.base.util.misc.JsonUtils;
import com.dianping.codelog.CodeLog;
import com.dianping.dataservice.StringInputStream;
import com.dianping.dataservice.http.BasicHttpRequest;
import com.dianping.dataservice.http.HttpResponse;
import com.dianping.util.ConcatInputStream;
import com.dianping.util.Log2;
import com.dianping.util.FormInputStream;
import com.dianping.util.hash.StreamDigest;
import com.dianping.util.image.BitmapSaver;
import com.dianping.video.model.UploadShopShortVideoItem;
import com.dianping.video.model.UploadVideoData;
import com.jla.photo.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 店铺短视频上传器
 *
 */
public class ShopShortVideoUploader {
    /**
     * TAG is also the notification channel id and the source of NOTIFICATION_ID, so every state
     * reuses one notification slot and each post replaces the previous one.
     */
    private static final String TAG = "AddShopShortVideoService";

    /**
     * State codes for showNotification; any other value reaches its default branch with null text
     * and icon 0.
     */
    private static final int STATE_UPLOADING = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_FAILED = 3;
    private static final int NOTIFICATION_ID = TAG.hashCode();

    /**
     * One worker thread means uploads run strictly in submission order and never overlap, which
     * also keeps the blocking transcodes in ShortVideoUtils one at a time when started from here.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private String uploadUrl = "https://api.example/education/saveVideoLibrary";

    private ShopShortVideoUploader() {
    }

    public void execute(Runnable runnable) {
        executor.submit(runnable);
    }

    /**
     * The holder class is loaded on the first call, so the instance is created lazily and class
     * initialization makes that creation thread-safe.
     */
    public static ShopShortVideoUploader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        public static ShopShortVideoUploader INSTANCE = new ShopShortVideoUploader();
    }

    /**
     * Shared between the executor thread that posts notifications and the short-lived threads that
     * dismiss the success notice.
     */
    private static final Object LOCK = new Object();

    // Count of notifications posted, guarded by LOCK.
    private int notificationSeq;

    /**
     * Returns at once; all work, including transcoding and the blocking HTTP call, runs on the
     * executor thread. The item ends as TYPE_UPLOADED on success or TYPE_FAILED on failure.
     */
    public void upload(final Context context, final UploadShopShortVideoItem item) {
        execute(new Runnable() {
            @Override
            public void run() {
                // 修改为正在上传
                item.setType(UploadShopShortVideoItem.TYPE_UPLOADING);
                // Starting at true means an item with no videos goes straight to the success
                // branch in finally.
                boolean result = true;
                try {
                    // 处理视频文件
                    for (UploadVideoData videoData : item.videos) {
                        UploadVideoData data = videoData;
                        // Once result is false, the next video takes the else branch and ends the
                        // loop; a failed transcode ends it the same way.
                        if (result && ShortVideoUtils.transcodeIfNeeded(context, data)) {
                            // 尚未上传
                            if (data.filePath != null && data.fileId == null) {
                                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                                mmr.setDataSource(data.filePath);
                                // The format is the text after the last dot, e.g. "/x/clip.mp4"
                                // gives "mp4"; without a dot the old format is kept.
                                if (data.filePath.lastIndexOf(".") != -1) {
                                    data.format = data.filePath.substring(data.filePath.lastIndexOf(".") + 1);
                                }
                                // Each parse has its own try, so a missing key (null metadata
                                // makes parseInt throw) leaves only that one field unchanged.
                                try {
                                    data.width = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    data.height = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                data.bitRate = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                                try {
                                    data.duration = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Read after transcoding, so this is the size of the file actually
                                // sent.
                                data.storageSize = new File(data.filePath).length();
                                // Logged in whole KB by integer division, e.g. 5,000,000 bytes
                                // gives "4882".
                                Log2.info("videosize", data.storageSize / 1024 + "");

                                // 创建封面
                                if (TextUtils.isEmpty(data.localPath)) {
                                    // If the frame can't be saved, result turns false and
                                    // localPath stays null; the upload is skipped and the next
                                    // video ends the loop.
                                    Bitmap bitmap = mmr.getFrameAtTime();
                                    File cover = new File(context.getDir("upload", Context.MODE_PRIVATE), "cover" + System.currentTimeMillis() + ".jpg");
                                    result = BitmapSaver.saveAsJpeg(bitmap, cover);
                                    data.localPath = result ? cover.getAbsolutePath() : null;
                                }
                                // Released before the network call so the retriever isn't held
                                // open during the upload.
                                mmr.release();

                                if (result) {
                                    // 上传中状态的通知
                                    showNotification(STATE_UPLOADING, null);
                                    // 准备上传数据
                                    final ByteArrayInputStream fileStream = ShortVideoUtils.toInputStream(new File(data.filePath));
                                    // A new random boundary per request; it must be the same
                                    // string in the Content-Type header and in every delimiter
                                    // below.
                                    final String BOUNDARY = "----------ANDRIOD_" + Long.toString(new Random(System.currentTimeMillis()).nextLong());
                                    List<NameValuePair> headers = new ArrayList<NameValuePair>();
                                    headers.add(new BasicNameValuePair("connection", "keep-alive"));
                                    headers.add(new BasicNameValuePair("Charsert", "UTF-8"));
                                    headers.add(new BasicNameValuePair("Content-Type", "multipart/form-data; boundary=" + BOUNDARY));
                                    headers.add(new BasicNameValuePair("Cookie", "edper=" + DPApplication.instance().accountService().getEdper()));

                                    StringBuilder videoPartBeforeSB = new StringBuilder();
                                    // Body order is: video part header, raw file bytes, a header
                                    // for a second part named be_data, the form params, then the
                                    // closing boundary, so the params form the content of the
                                    // be_data part.
                                    videoPartBeforeSB.append("--").append(BOUNDARY).append("\r\n");
                                    videoPartBeforeSB.append("Content-Disposition: form-data; name=\"video\"; filename=\"video\"").append("\r\n");
                                    videoPartBeforeSB.append("Content-Type: video/mpeg4\r\n").append("\r\n");
                                    StringInputStream videoPartBefore = new StringInputStream(videoPartBeforeSB.toString());

                                    StringBuilder videoPartAfterSB = new StringBuilder();
                                    videoPartAfterSB.append("\r\n");
                                    videoPartAfterSB.append("--").append(BOUNDARY).append("\r\n");
                                    videoPartAfterSB.append("Content-Disposition: form-data; name=\"be_data\"; filename=\"be_data\"").append("\r\n");
                                    videoPartAfterSB.append("Content-Type: application/octet-stream\r\n")
                                            .append("Content-Transfer-Encoding: binary\r\n").append("\r\n");
                                    StringInputStream videoPartAfter = new StringInputStream(videoPartAfterSB.toString());

                                    List<Object> files = new ArrayList<Object>();

                                    HashMap<String, String> params = new HashMap<String, String>();
                                    // videoUnique is a digest of the file's bytes.
                                    params.put("videoUnique", StreamDigest.compute(fileStream).value);
                                    // the digest read the whole stream; the video part reads it again
                                    fileStream.reset();
                                    // The whole file goes as a single chunk: chunk 0 of 1.
                                    params.put("chunk", "0");
                                    params.put("chunks", "1");

                                    FormInputStream multiPart = new FormInputStream(params);

                                    StringBuilder containerAfterSB = new StringBuilder();
                                    containerAfterSB.append("\r\n");
                                    containerAfterSB.append("--").append(BOUNDARY).append("--").append("\r\n");

                                    StringInputStream containerAfter = new StringInputStream(containerAfterSB.toString());

                                    // The stream order is the wire order of the body; changing it
                                    // breaks the multipart framing.
                                    ConcatInputStream inputStream = new ConcatInputStream(videoPartBefore, fileStream, videoPartAfter, multiPart, containerAfter);

                                    BasicHttpRequest request = new BasicHttpRequest(uploadUrl, "POST", inputStream, headers);
                                    // Blocks the executor thread until the server answers.
                                    HttpResponse httpResponse = DPApplication.instance().httpService().execSync(request);
                                    // A transport error marks this video as failed; the loop then
                                    // stops at the next video.
                                    if (httpResponse.error() != null) {
                                        String message = null;
                                        result = false;
                                        Log2.debug(TAG, "submitvideo.bin failed message=" + message);
                                    } else {
                                        // Any exception thrown while parsing the response falls to
                                        // the outer catch and marks the upload as failed.
                                        JsonUtils.parseJson((byte[]) httpResponse.result()).getJSONObject("msg");
                                        result = true;
                                    }
                                    try {
                                        inputStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            result = false;
                            break;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    CodeLog.logWarning(ShopShortVideoUploader.class, "AddShopShortVideo", Log.getStackTraceString(e));
                    result = false;
                } finally {
                    // Runs both after a normal loop end and after an exception, so the item always
                    // ends as uploaded or failed.
                    if (result) {
                        showNotification(STATE_SUCCESS, null);
                        // On success the local files are deleted and a local broadcast is sent for
                        // receivers of that action; on failure the files are kept, and the failure
                        // notice links to the drafts screen.
                        item.deleteVideoFiles();
                        item.setType(UploadShopShortVideoItem.TYPE_UPLOADED);
                        Intent intent = new Intent("com.dianping.action.ADDSHOPSHORTVIDEOS");
                        LocalBroadcastManager.getInstance(DPApplication.instance().getBaseContext()).sendBroadcast(intent);
                    } else {
                        showNotification(STATE_FAILED, null);
                        item.setType(UploadShopShortVideoItem.TYPE_FAILED);
                        item.refreshTimestamp();
                    }
                    Log2.info(TAG, "finish this upload shop video in result=" + result);
                }
            }
        });
    }

    /**
     * The text argument only overrides the default wording for success and failure; the uploading
     * state always uses its own text.
     */
    private void showNotification(int state, String text) {
        final NotificationManager notificationManager = (NotificationManager) DPApplication.instance().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent();
        BitmapDrawable bmpDraw = (BitmapDrawable) DPApplication.instance().getResources().getDrawable(R.drawable.dp_icon_60);
        Bitmap bmp = bmpDraw.getBitmap();
        // From API 26 a channel is required. Creating a channel that already exists with the same
        // values does nothing, so calling this on every post is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(TAG, "商户助手", NotificationManager.IMPORTANCE_LOW));
        }
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(DPApplication.instance(), TAG) : new Notification.Builder(DPApplication.instance());

        int icon = 0;
        // From API 21 the white icon variants are chosen.
        boolean needWhite = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        switch (state) {
            case STATE_UPLOADING:
                // 上传中状态栏
                text = "上传中";
                icon = needWhite ? R.drawable.ugc_notification_feed_uploading_white : R.drawable.ugc_notification_feed_uploading;
                break;
            case STATE_SUCCESS:
                // 上传成功
                text = !TextUtils.isEmpty(text) ? text : "上传成功";
                icon = needWhite ? R.drawable.ugc_notification_feed_upload_succeeded_white : R.drawable.ugc_ic_feed_upload_succeeded;

                // successSeq is the counter value after this call's own increment below. The
                // thread cancels only if no later notice was posted. Example: counter 4 gives
                // successSeq 5 and this post makes it 5; if another upload posts "uploading"
                // within 3 s, the counter becomes 6 and the cancel is skipped.
                final int successSeq = notificationSeq + 1;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(3 * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        synchronized (LOCK) {
                            if (notificationSeq == successSeq) {
                                notificationManager.cancel(NOTIFICATION_ID);
                            }
                        }
                    }
                }).start();
                break;
            case STATE_FAILED:
                // 上传失败
                text = !TextUtils.isEmpty(text) ? text : "上传失败";
                icon = needWhite ? R.drawable.ugc_notification_feed_upload_failed_white : R.drawable.ugc_notification_feed_upload_failed;
                // Only the failure notice opens something when tapped: the drafts deep link in a
                // new task. Other states get an empty intent.
                notificationIntent = new Intent(Intent.ACTION_VIEW);
                notificationIntent.setData(Uri.parse("dianping://drafts"));
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            default:
                text = null;
                break;
        }
        // Auto-cancel is set only for failure, so tapping it dismisses it; the success notice is
        // removed by the timer thread instead.
        builder.setTicker(text).
                setContentIntent(PendingIntent.getActivity(DPApplication.instance(), 0, notificationIntent, 0)).
                setContentTitle("商户助手").
                setContentText(text).
                setSmallIcon(icon).
                setAutoCancel(state == STATE_FAILED).
                setLargeIcon(bmp);
        Notification notification = builder.getNotification();
        // The increment and the post happen together under LOCK, so the dismiss thread never sees
        // a counter that is out of step with the notification shown.
        synchronized (LOCK) {
            notificationSeq++;
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }
}
