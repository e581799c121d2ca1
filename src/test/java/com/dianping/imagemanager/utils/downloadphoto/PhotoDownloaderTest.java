/*
 * Exercises the photo downloader singleton against a local media server that holds a 48x32 PNG and
 * a 2048-byte video, started and stopped around each test. A recorder listener logs the callback
 * sequence and keeps the latest result, and its await pumps the main looper until a result arrives
 * or 10 seconds pass. The tests cover an image decoded for its listener, a video saved to disk and
 * found again in the disk cache once the server is gone, a preloaded request, batches that report
 * once, a cache-only miss and a cancellation. Each test initialises ImageManager before it uses
 * the downloader.
 */
package com.dianping.imagemanager.utils.downloadphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.dianping.imagemanager.env.ImageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.media.MediaServer;

@RunWith(RobolectricTestRunner.class)
public class PhotoDownloaderTest {
    /**
     * Created fresh by setUp for each test and stopped by tearDown.
     */
    private MediaServer server;

    @Before
    public void setUp() throws Exception {
        server = new MediaServer().start();
        server.put("/img/a.png", "image/png", png(48, 32));
        server.put("/v/clip.mp4", "video/mp4", new byte[2048]);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Encodes a solid-colour bitmap of the given size as PNG bytes; it is public and static so the
     * zoom view test can serve the same kind of image.
     */
    public static byte[] png(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff33aa66);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Only the succeed and failed callbacks set result, so await ends on those two; after a cancel
     * alone it waits out its full 10 seconds.
     */
    static class Recorder implements DownloadListener2 {
        final List<String> events = new ArrayList<String>();
        DownloadResult result;

        @Override
        public void onDownloadStarted(PhotoRequest request) {
            events.add("started");
        }

        @Override
        public void onDownloadProgress(PhotoRequest request, int loaded, int total) {
        }

        @Override
        public void onDownloadSucceed(PhotoRequest request, DownloadResult result) {
            this.result = result;
            events.add("succeed");
        }

        @Override
        public void onDownloadFailed(PhotoRequest request, DownloadResult result) {
            this.result = result;
            // The status code is part of the entry, so the cache-only miss below records "failed
            // 10003".
            events.add("failed " + result.getStatusCode());
        }

        @Override
        public void onDownloadCanceled(PhotoRequest request) {
            events.add("canceled");
        }

        /**
         * Polls every 10 ms and idles the main looper each time so that listener callbacks posted
         * there run. It returns itself in every case, so a timeout shows up in the caller's
         * asserts as a wrong event list or a null result.
         */
        Recorder await() throws InterruptedException {
            long deadline = System.currentTimeMillis() + 10000;
            while (result == null && System.currentTimeMillis() < deadline) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            return this;
        }
    }

    // MEDIA-10: an image URL is downloaded and decoded for its listener; a video URL comes back as a disk-cached file, then from the cache
    @Test
    public void downloadsAnswerTheirListeners() throws Exception {
        ImageManager.getInstance().init(RuntimeEnvironment.getApplication());
        Recorder image = new Recorder();
        // With mode -1 the result carries a decoded bitmap: the width 48 is read from the result's
        // field and the height 32 from the bitmap itself.
        assertNotNull(PhotoDownloader.getInstance().requestDownload(server.url("/img/a.png"), -1, image));
        image.await();
        assertEquals("[started, succeed]", image.events.toString());
        assertEquals(48, image.result.width);
        assertEquals(32, image.result.getBitmap().getHeight());

        Recorder video = new Recorder();
        String clip = server.url("/v/clip.mp4");
        // With mode 3 the result is a file path rather than a bitmap; the file holds all 2048
        // bytes and the source is 2.
        PhotoDownloader.getInstance().requestDownload(clip, 3, video);
        video.await();
        File file = new File(video.result.getPath());
        assertEquals(2048, file.length());
        assertEquals(2, video.result.getSource());

        // The server is stopped before the cache lookup, so the source 1 and the unchanged path
        // can only come from the disk cache that the download above filled.
        server.stop();
        DownloadResult cached = PhotoDownloader.getInstance().getResult(
                new LocalCacheRequest.Builder(clip).withMode(3).withDiskCacheEnabled(true).build());
        assertTrue(cached.isSuccess());
        assertEquals(1, cached.getSource());
        assertEquals(file.getPath(), cached.getPath());
    }

    /**
     * A request marked preloaded, with mode 3, still reports started then succeed; its result is a
     * file as long as the served PNG, with source 2, and the assert message prints the events on
     * failure.
     */
    @Test
    public void preloadedFileGoesThroughStarman() throws Exception {
        ImageManager.getInstance().init(RuntimeEnvironment.getApplication());
        LocalCacheRequest request = new LocalCacheRequest.Builder(server.url("/img/a.png")).withMode(3).build();
        request.setPreloaded(true);
        Recorder preloaded = new Recorder();
        assertTrue(PhotoDownloader.getInstance().startDownload(request, preloaded));
        preloaded.await();
        assertEquals(preloaded.events.toString(), "[started, succeed]", preloaded.events.toString());
        assertEquals(2, preloaded.result.getSource());
        assertEquals(png(48, 32).length, new File(preloaded.result.getPath()).length());
    }

    @Test
    public void batchReportsEachUrlAndTheWhole() throws Exception {
        // One good URL and one missing URL give a single callback counting one failure and one
        // success; the list holding one entry shows the batch finished once.
        assertEquals("[1 failed 1 succeeded]", batch(server.url("/img/a.png"), server.url("/img/none.png")));
    }

    @Test
    public void aBatchWhoseFirstUrlFailsAtOnceFinishesOnceWithEveryUrl() throws Exception {
        // An empty first URL fails without any fetch, yet the batch still finishes exactly once
        // and counts both URLs, one failed and one succeeded.
        assertEquals("[1 failed 1 succeeded]", batch("", server.url("/img/a.png")));
    }

    @Test
    public void cacheOnlyRequestMissesAndCancelStopsTheListener() throws Exception {
        ImageManager.getInstance().init(RuntimeEnvironment.getApplication());
        Recorder miss = new Recorder();
        // A disk-cache-enabled request for a video never downloaded ends with started then failure
        // code 10003.
        PhotoDownloader.getInstance().startDownload(
                new LocalCacheRequest.Builder(server.url("/v/none.mp4")).withMode(3).withDiskCacheEnabled(true).build(), miss);
        miss.await();
        assertEquals("[started, failed 10003]", miss.events.toString());

        Recorder cancelled = new Recorder();
        PhotoRequest request = new LocalCacheRequest.Builder(server.url("/v/clip.mp4")).withMode(3).build();
        assertTrue(PhotoDownloader.getInstance().startDownload(request, cancelled));
        // The cancel comes right after the start; await cannot be used because cancelling sets no
        // result, so two idles around a 300 ms sleep give the work time to report before the
        // events are checked.
        assertTrue(PhotoDownloader.getInstance().cancelDownload(request, cancelled));
        ShadowLooper.idleMainLooper();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertTrue(cancelled.events.toString(), cancelled.events.contains("canceled"));
        assertFalse(cancelled.events.contains("succeed"));
    }

    /** Downloads the urls as one batch and answers each finish the batch reports. */
    private static String batch(String... urls) throws InterruptedException {
        ImageManager.getInstance().init(RuntimeEnvironment.getApplication());
        final List<String> done = new ArrayList<String>();
        // The varargs are copied into an ArrayList because downloadBatch takes one; the callback
        // records one line per finish report with the sizes of the fail and success lists.
        PhotoDownloader.getInstance().downloadBatch(new ArrayList<String>(Arrays.asList(urls)),
                new DownloadCallback() {
                    @Override
                    public void onBatchFinished(ArrayList<String> failList, ArrayList<DownloadResult> succList, ArrayList<String> cancelList) {
                        done.add(failList.size() + " failed " + succList.size() + " succeeded");
                    }
                });
        // Waits for the first finish report for up to 10 seconds; the returned string shows every
        // report that arrived by then, so "[...]" with one entry means one finish.
        long deadline = System.currentTimeMillis() + 10000;
        while (done.isEmpty() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return done.toString();
    }
}
