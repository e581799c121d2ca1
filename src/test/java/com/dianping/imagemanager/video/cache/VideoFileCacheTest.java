/*
 * Tests the video cache's file layer and its local proxy. FileCache writes into a partial file
 * alongside an index of cached intervals and, once every byte is present, leaves only the target
 * file and notifies its listener. FileCountLimit trims a directory by modification time.
 * VideoCache serves ranged and whole reads of a clip from a local media server through a loopback
 * proxy, then hands back a file URL once the clip is cached.
 */
package com.dianping.imagemanager.video.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dianping.imagemanager.env.VideoCacheManager;
import com.dianping.imagemanager.video.cache.file.CompletionListener;
import com.dianping.imagemanager.video.cache.file.FileCache;
import com.dianping.imagemanager.video.cache.file.FileCountLimit;
import com.dianping.imagemanager.video.cache.file.HashedFileNameGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import standin.media.MediaServer;

@RunWith(RobolectricTestRunner.class)
public class VideoFileCacheTest {

    /**
     * Fills each byte with i*31+7 truncated to a byte (index 1 gives 38), so any read at the wrong
     * offset fails the array comparison.
     */
    private static byte[] clip(int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (i * 31 + 7);
        }
        return bytes;
    }

    // MEDIA-14: bytes go to a .download file with an .idx of their intervals, resume later, and the file is renamed when whole
    @Test
    public void partsResumeAndCompleteUnderTheHashedName() throws Exception {
        byte[] video = clip(1000);
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "vc");
        // The hashed name keeps the URL's .mp4 extension.
        File target = new File(dir, new HashedFileNameGenerator().generateName("http://cdn.example/v/clip.mp4"));
        assertTrue(target.getName().endsWith(".mp4"));
        final List<File> completed = new ArrayList<File>();
        CompletionListener listener = new CompletionListener() {
            @Override
            public void onComplete(File file) {
                completed.add(file);
            }
        };
        // The total length of 1000 is given up front. Appending the first 400 and the last 200
        // bytes leaves a gap from 400 to 800, and getAvailable reports 400, not 600, so the tail
        // beyond the gap is not counted.
        FileCache first = new FileCache(target, listener, video.length);
        first.append(0, video, 400);
        byte[] tail = new byte[200];
        System.arraycopy(video, 800, tail, 0, 200);
        first.append(800, tail, 200);
        assertEquals(400, first.getAvailable());
        // Closing while incomplete leaves the .idx file in place and no file under the target
        // name.
        first.close();
        assertTrue(new File(dir, target.getName() + ".idx").exists());
        assertFalse(target.exists());

        // Reopening reads the index back: 0..400 is cached, while 300..500 straddles the gap and
        // is not.
        FileCache second = new FileCache(target, listener, video.length);
        assertTrue(second.isCached(0, 400));
        assertFalse(second.isCached(300, 200));
        byte[] middle = new byte[400];
        System.arraycopy(video, 400, middle, 0, 400);
        // Filling 400..800 completes all 1000 bytes; on close the target exists, the index is gone
        // and the listener's latest file is the target.
        second.append(400, middle, 400);
        second.close();
        assertTrue(target.exists());
        assertFalse(new File(dir, target.getName() + ".idx").exists());
        assertEquals(target, completed.get(completed.size() - 1));
        byte[] read = new byte[1000];
        // A FileCache opened on the finished target reads all 1000 bytes back in order and reports
        // all of them available.
        FileCache done = new FileCache(target, listener, video.length);
        assertEquals(1000, done.read(read, 0, 1000));
        assertArrayEquals(video, read);
        assertEquals(1000, done.getAvailable());
    }

    @Test
    public void countLimitDeletesTheOldestFiles() throws Exception {
        // Three empty files get mtimes of 1,000,000, 2,000,000 and 3,000,000 ms; a limit of 2
        // deletes f0, the oldest, and keeps f2.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "limit");
        dir.mkdirs();
        for (int i = 0; i < 3; i++) {
            File file = new File(dir, "f" + i);
            file.createNewFile();
            file.setLastModified(1000000L * (i + 1));
        }
        new FileCountLimit(2).trim(dir);
        assertFalse(new File(dir, "f0").exists());
        assertTrue(new File(dir, "f2").exists());
    }

    @Test
    public void proxyServesTheVideoAndThenItsFile() throws Exception {
        MediaServer server = new MediaServer().start();
        byte[] video = clip(50000);
        server.put("/v/clip.mp4", "video/mp4", video);
        VideoCacheManager.getInstance().init(RuntimeEnvironment.getApplication());
        VideoCache cache = VideoCacheManager.getInstance().getVideoCache();
        String proxied = cache.getProxyUrl(server.url("/v/clip.mp4"));
        assertTrue(proxied.startsWith("http://127.0.0.1:"));

        HttpURLConnection tail = (HttpURLConnection) new URL(proxied).openConnection();
        // A range starting at 40000 on the 50000-byte clip is answered with 206 and the remaining
        // 10000 bytes; a plain read afterwards returns the whole clip unchanged.
        tail.setRequestProperty("Range", "bytes=40000-");
        assertEquals(206, tail.getResponseCode());
        assertEquals(10000, readAll(tail.getInputStream()).length);
        byte[] whole = readAll(new URL(proxied).openStream());
        assertArrayEquals(video, whole);
        server.stop();

        long deadline = System.currentTimeMillis() + 5000;
        // Once the server is stopped, waits up to 5 seconds, every 20 ms, for the cache to answer
        // the original URL with a file: URL instead of a proxy URL.
        while (cache.getProxyUrl(serverUrl(proxied)).startsWith("http") && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue(cache.getProxyUrl(serverUrl(proxied)).startsWith("file:"));
        VideoCacheManager.getInstance().releaseVideoCache();
    }

    private static String serverUrl(String proxied) throws Exception {
        return java.net.URLDecoder.decode(proxied.substring(proxied.indexOf('/', 8) + 1), "UTF-8");
    }

    /**
     * The stream is closed even when the read throws.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }
}
