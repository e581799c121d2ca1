/*
 * Exercises small helpers. LruHashMap drops the least recent key beyond its capacity,
 * PooledByteArrayOutputStream grows past its first buffer, and AbstractCursorWrapper maps cursor
 * rows to items. ColorUtils falls back to a default, and ImageSizeReader reads a saved JPEG's
 * width and height or returns null for a missing file. A second test shows the stream holds a
 * pooled buffer until close returns it, and a third starts a service from a non-main thread.
 */
package com.dianping.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.IBinder;

import com.dianping.util.image.BitmapSaver;
import dianping.com.idleshark.encrypt.codec.ByteArrayPool;
import com.dianping.util.image.ImageSizeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UnusedUtilitiesTest {

    // MEDIA-19: LRU map, pooled stream, cursor wrapper, colours and image size each do their work
    @Test
    public void utilitiesDoTheirWork() throws Exception {
        // Capacity 2: adding "c" evicts "a", the least recently used key, leaving 2 entries.
        LruHashMap<String, Integer> map = new LruHashMap<String, Integer>(2);
        map.put("a", 1);
        map.put("b", 2);
        map.put("c", 3);
        assertFalse(map.containsKey("a"));
        assertEquals(2, map.size());

        ByteArrayPool pool = new ByteArrayPool(4096);
        PooledByteArrayOutputStream out = new PooledByteArrayOutputStream(pool);
        // 300 bytes then one more give 301, more than a single small buffer has to hold.
        out.write(new byte[300], 0, 300);
        out.write(7);
        assertEquals(301, out.toByteArray().length);
        out.close();

        MatrixCursor cursor = new MatrixCursor(new String[]{"name"});
        cursor.addRow(new Object[]{"x"});
        cursor.addRow(new Object[]{"y"});
        // buildItem turns the cursor's current row into an item; after moveToLast, getCurrent
        // yields the last row's "y".
        ResultCursor<String> rows = new AbstractCursorWrapper<String>(cursor) {
            @Override
            protected String buildItem(android.database.Cursor c) {
                return c.getString(0);
            }
        };
        assertTrue(rows.moveToLast());
        assertEquals("y", rows.getCurrent());

        assertEquals(Color.RED, ColorUtils.parseColorOrDefault("#FF0000", 0));
        // An unparsable string gives back the default passed in, here blue.
        assertEquals(Color.BLUE, ColorUtils.parseColorOrDefault("nope", Color.BLUE));

        File jpeg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "size.jpg");
        // A 40×30 bitmap saved as JPEG must read back as {40, 30}, width first.
        assertTrue(BitmapSaver.saveAsJpeg(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), jpeg));
        assertArrayEquals(new int[]{40, 30}, ImageSizeReader.getImageSize(jpeg.getPath()));
        assertNull(ImageSizeReader.getImageSize(new File(jpeg.getParent(), "missing.jpg").getPath()));
    }

    @Test
    public void pooledStreamReusesReturnedBuffers() throws Exception {
        ByteArrayPool pool = new ByteArrayPool(4096);
        byte[] lent = pool.obtain(512);
        pool.recycle(lent);
        // The 512-byte buffer was just returned to the pool, so the stream's 100-byte request
        // takes it. A later obtain(256) therefore gets another array, and only after close does
        // the same array come back.
        PooledByteArrayOutputStream out = new PooledByteArrayOutputStream(pool, 100);
        assertFalse(lent == pool.obtain(256));
        out.close();
        assertSame(lent, pool.obtain(256));
    }

    /**
     * A minimal service, so the start request can be recorded against its class name.
     */
    public static class PlainService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    @Test
    public void serviceStartOffTheMainThreadWaitsForTheMainQueue() throws Exception {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlainService.class);
        // The start is called from a separate thread, which is joined before checking.
        Thread caller = new Thread(new Runnable() {
            @Override
            public void run() {
                ForegroundServiceStarter.startServiceCompat(RuntimeEnvironment.getApplication(), intent);
            }
        });
        caller.start();
        caller.join();
        // An empty task is queued and the main looper idled, so anything the starter queued on the
        // main thread has run before the started service is read.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
            }
        });
        ShadowLooper.idleMainLooper();
        assertEquals(PlainService.class.getName(),
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
