/*
 * Runs the app's init helper on the Robolectric application and checks what it prepares: the image
 * manager is marked initialised, the app context is set, the upload directory is the app's
 * "upload" dir with the requested limit, a video cache exists and the image loader is inited. It
 * then installs a reporter on the app environment and checks that an ImLogger error reaches it.
 * Finally it puts one entry in the memory cache and one in the disk cache and checks that clearing
 * both empties them. Set-up clears singleton fields so init runs again; tear-down restores the
 * upload limits.
 */
package com.dianping.imagemanager.env;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.dianping.imagemanager.image.cache.CacheBucket;
import com.dianping.imagemanager.image.cache.DiskCache;
import com.dianping.imagemanager.image.cache.memory.MemoryCache;
import com.dianping.imagemanager.utils.ImLogger;
import com.dianping.imagemanager.utils.ImageManagerInitHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageEnvironmentTest {

    /**
     * The environments are process-wide singletons that keep the first context they are given, so
     * they are cleared for this test's application.
     */
    @Before
    public void setUp() {
        AppEnvironment.getInstance().appContext = null;
        ImageManager.getInstance().appContext = null;
        // The initialized flags are reset along with the contexts, so the asserts below see the
        // helper's own init and not state left from another test.
        ImageManager.getInstance().initialized = false;
        UploadConfig.getInstance().initialized = false;
    }

    @After
    public void tearDown() {
        // Puts back the 1400x1400 limits on the shared UploadConfig singleton that
        // setUploadMaxSize(1200, 900) overwrote.
        UploadConfig.getInstance().maxWidth = 1400;
        UploadConfig.getInstance().maxHeight = 1400;
    }

    // MEDIA-11: the app's init helper prepares the image, upload and video cache environments; errors reach the host's reporter
    @Test
    public void initHelperPreparesTheEnvironments() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Of the 1200x900 limit only the height, 900, is asserted below.
        new ImageManagerInitHelper(app).setUploadMaxSize(1200, 900);
        assertTrue(ImageManager.getInstance().initialized);
        assertNotNull(AppEnvironment.getInstance().appContext);
        assertEquals(app.getDir("upload", 0).getPath(), UploadConfig.getInstance().uploadDir.getPath());
        assertEquals(900, UploadConfig.getInstance().maxHeight);
        assertNotNull(VideoCacheManager.getInstance().getVideoCache());
        assertTrue(ImageLoader.getInstance().isInited());

        final List<String> reports = new ArrayList<String>();
        // Only errors are recorded and warnings are dropped; each report joins the class's simple
        // name, the line and the message with spaces, so the single error call below yields
        // exactly one entry.
        AppEnvironment.getInstance().reporter = new LogListener() {
            @Override
            public void reportError(Class<?> clazz, String line, String message) {
                reports.add(clazz.getSimpleName() + " " + line + " " + message);
            }

            @Override
            public void reportWarning(Class<?> clazz, String line, String message) {
            }
        };
        ImLogger.error(ImageEnvironmentTest.class, "load", "broken");
        assertEquals("[ImageEnvironmentTest load broken]", reports.toString());

        // A 2x2 bitmap in memory and an empty file stored in the disk cache under a URL give one
        // entry per cache, so clearCaches(true, true) can be checked against both.
        MemoryCache.getInstance().put("k", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        File download = new File(app.getCacheDir(), "download.tmp");
        new FileOutputStream(download).close();
        DiskCache.putFile(download.getPath(), CacheBucket.DEFAULT, "http://cdn.example/a.png");
        ImageManager.getInstance().clearCaches(true, true);
        assertNull(MemoryCache.getInstance().get("k"));
        assertNull(DiskCache.getCachedFile(CacheBucket.DEFAULT, "http://cdn.example/a.png"));
        // Releases the video cache that the init helper created, as the proxy test in the video
        // cache tests also does when it finishes.
        VideoCacheManager.getInstance().releaseVideoCache();
    }
}
