/*
 * Checks the shop short-video uploader end to end against the test app's media server. Each test
 * writes a 50 KiB file and registers a fake width, height, duration and first frame for it with
 * the Robolectric metadata shadow, then builds an upload item and hands it to upload(). That
 * helper listens for the add-videos broadcast and starts the upload. It then queues a marker task
 * on the uploader's own executor and waits for it, and idles the main looper so posted broadcasts
 * and notifications are delivered. Results are read from the item's fields, the stored bytes, the
 * broadcasts heard and the last notification posted.
 */
package com.dianping.video.shopshortvideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.support.v4.content.LocalBroadcastManager;

import com.dianping.app.DPApplication;
import com.dianping.imagemanager.utils.FileMd5Utils;
import com.dianping.kmmhd.AppTests;
import com.dianping.kmmhd.base.TestKmmApplication;
import com.dianping.kmmhd.base.login.UserManager;
import com.dianping.video.model.UploadShopShortVideoItem;
import com.dianping.video.model.UploadVideoData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ShopShortVideoUploaderTest {

    @Before
    public void setUp() throws Exception {
        // Signing in gives the account an edper, which stored() needs to build the path where the
        // upload lands.
        AppTests.signIn();
    }

    @After
    public void signOut() {
        // UserManager is a singleton, so logging out after each test keeps one test's account out
        // of the next.
        UserManager.getInstance().logout();
    }

    /**
     * What the library stand-in keeps for the signed-in account's edper under the md5 of the file.
     */
    private static byte[] stored(String path) throws Exception {
        // Reads the uploaded bytes back from the test media server at
        // /education/videos/<edper>/<md5>.mp4, so a test can compare them byte for byte with what
        // it wrote. The md5 is taken of the file now at path, so for a transcoded item path must
        // already point at the transcoded copy.
        String md5 = FileMd5Utils.md5(new File(path));
        String edper = DPApplication.instance().accountService().getEdper();
        try (InputStream in = new URL(TestKmmApplication.media().url("/education/videos/" + edper + "/" + md5 + ".mp4")).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Writes a 50 KiB file at path and registers metadata for it: the given width, a 16:9 height
     * (640 gives 640 * 9 / 16 = 360), a duration of 6000 ms and a 64x36 frame. Returns the written
     * bytes for later comparison.
     */
    private static byte[] video(String path, int width) throws Exception {
        byte[] bytes = new byte[50 * 1024];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 31);
        }
        FileOutputStream out = new FileOutputStream(path);
        out.write(bytes);
        out.close();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(width * 9 / 16));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        // the shadow's getFrameAtTime() looks up the frame at 1 us
        ShadowMediaMetadataRetriever.addFrame(path, 1L, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        return bytes;
    }

    /**
     * Runs the upload, then waits for the worker to finish it (the worker runs queued work in
     * order) and delivers what it posted to the main thread.
     */
    private static List<Intent> upload(UploadShopShortVideoItem item) throws Exception {
        return upload(DPApplication.instance(), item);
    }

    private static List<Intent> upload(Context context, UploadShopShortVideoItem item) throws Exception {
        // Intents are only added here when the main looper is idled, which is why upload() idles
        // it before returning the list.
        final List<Intent> heard = new ArrayList<Intent>();
        // The receiver is registered before the upload starts, so no add-videos broadcast sent
        // during the upload is missed.
        LocalBroadcastManager.getInstance(DPApplication.instance()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter("com.dianping.action.ADDSHOPSHORTVIDEOS"));
        ShopShortVideoUploader.getInstance().upload(context, item);
        final CountDownLatch done = new CountDownLatch(1);
        // The marker task runs after the upload work already queued on the same executor. Once the
        // latch opens, the upload has finished, whether it succeeded or failed.
        ShopShortVideoUploader.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        // Fails the test instead of hanging if the worker has not reached the marker within 20
        // seconds.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
        return heard;
    }

    private static Notification lastNotification() {
        NotificationManager manager = (NotificationManager) DPApplication.instance().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        // Picks the most recent notification; it throws if none was posted, so callers rely on the
        // uploader having notified at least once.
        return all.get(all.size() - 1);
    }

    // MEDIA-9: a shop video goes up as one multipart POST with its md5 and the account's edper; success is notified and broadcast
    @Test
    public void videoIsPostedAndSuccessBroadcast() throws Exception {
        UploadVideoData data = new UploadVideoData();
        data.filePath = new File(DPApplication.instance().getCacheDir(), "shop.mp4").getPath();
        byte[] bytes = video(data.filePath, 640);
        UploadShopShortVideoItem item = new UploadShopShortVideoItem();
        item.addVideo(data);
        // A 640-wide video is not over the 960 limit, so it goes up without transcoding.
        List<Intent> heard = upload(item);

        assertEquals(UploadShopShortVideoItem.TYPE_UPLOADED, item.type);
        assertArrayEquals(bytes, stored(data.filePath));
        assertEquals("mp4", data.format);
        // 360 is the registered height, 640 * 9 / 16.
        assertEquals(360, data.height);
        assertEquals(6000, data.duration);
        // storageSize equals the 50 * 1024 = 51200 bytes written.
        assertEquals(bytes.length, data.storageSize);
        // the cover made from the first frame is removed once the item is up
        assertNotNull(data.localPath);
        assertFalse(new File(data.localPath).exists());
        // Exactly one add-videos broadcast reaches the receiver on success.
        assertEquals(1, heard.size());
        assertEquals("上传成功", lastNotification().extras.getString(Notification.EXTRA_TEXT));
    }

    // MEDIA-9: a video wider than 960 is transcoded first and the transcoded file is what goes up
    @Test
    public void wideVideoIsTranscodedBeforeUpload() throws Exception {
        UploadVideoData data = new UploadVideoData();
        data.filePath = new File(DPApplication.instance().getCacheDir(), "wide.mp4").getPath();
        byte[] bytes = video(data.filePath, 1280);
        data.localPath = new File(DPApplication.instance().getCacheDir(), "cover.jpg").getPath();
        UploadShopShortVideoItem item = new UploadShopShortVideoItem();
        item.addVideo(data);
        upload(item);

        assertEquals(UploadShopShortVideoItem.TYPE_UPLOADED, item.type);
        // The width recorded is the source's 1280.
        assertEquals(1280, data.width);
        // After transcoding, filePath points at the copy under the app's private ugcshortvideo
        // directory, the same directory the next test makes unavailable.
        assertTrue(data.filePath, data.filePath.startsWith(DPApplication.instance().getDir("ugcshortvideo", Context.MODE_PRIVATE).getPath()));
        // the transcoding stand-in carries the bytes over unchanged
        assertArrayEquals(bytes, stored(data.filePath));
    }

    // MEDIA-9: a wide video that can't be transcoded fails the item and keeps its cover
    @Test
    public void failedTranscodeFailsTheItem() throws Exception {
        UploadVideoData data = new UploadVideoData();
        data.filePath = new File(DPApplication.instance().getCacheDir(), "untranscoded.mp4").getPath();
        video(data.filePath, 1280);
        File cover = new File(DPApplication.instance().getCacheDir(), "kept.jpg");
        cover.createNewFile();
        data.localPath = cover.getPath();
        UploadShopShortVideoItem item = new UploadShopShortVideoItem();
        item.addVideo(data);
        // no directory to hold the transcoded copy
        Context noRoom = new ContextWrapper(DPApplication.instance()) {
            @Override
            public File getDir(String name, int mode) {
                return new File(getCacheDir(), "absent/" + name);
            }
        };
        // The wrapped context is passed only to the uploader; the broadcast receiver is still
        // registered through the application instance.
        List<Intent> heard = upload(noRoom, item);

        // A failed item sends no add-videos broadcast and leaves its cover file in place.
        assertEquals(UploadShopShortVideoItem.TYPE_FAILED, item.type);
        assertTrue(heard.isEmpty());
        assertTrue(cover.exists());
    }

    // MEDIA-9: an answer without the expected body fails the item; the failure notification opens the drafts
    @Test
    public void refusedUploadFailsTheItemAndOpensDrafts() throws Exception {
        // The test proxy answers the next save request with HTTP 500, so the upload gets no usable
        // body back.
        TestKmmApplication.proxy().failNext("/education/saveVideoLibrary", 500);
        UploadVideoData data = new UploadVideoData();
        data.filePath = new File(DPApplication.instance().getCacheDir(), "refused.mp4").getPath();
        video(data.filePath, 640);
        UploadShopShortVideoItem item = new UploadShopShortVideoItem();
        item.addVideo(data);
        List<Intent> heard = upload(item);

        assertEquals(UploadShopShortVideoItem.TYPE_FAILED, item.type);
        assertTrue(item.enabled);
        assertTrue(heard.isEmpty());
        Notification failed = lastNotification();
        assertEquals("上传失败", failed.extras.getString(Notification.EXTRA_TEXT));
        // The failure notification's content intent carries the drafts deep link, so tapping it
        // opens the drafts page.
        assertEquals("dianping://drafts", shadowOf(failed.contentIntent).getSavedIntent().getDataString());
    }
}
