/*
 * Exercises shared helpers in one pass. Work posted to BackgroundLooper runs on a thread named
 * "daemon", ConcatInputStream reads several streams as one across an empty part, UrlSchemeLog
 * keeps its newest entry first, and StringUtils joins lists and treats an empty set as empty.
 */
package com.dianping.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SharedUtilitiesTest {

    // MEDIA-18: the shared looper runs posted work on its own thread, streams read as one, schemes are logged
    @Test
    public void sharedUtilitiesServeTheirCallers() throws Exception {
        final String[] threadName = new String[1];
        // The posted task runs on another thread, so a latch, awaited for up to 20 seconds, tells
        // the test it has run.
        final CountDownLatch ran = new CountDownLatch(1);
        new Handler(BackgroundLooper.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                threadName[0] = Thread.currentThread().getName();
                ran.countDown();
            }
        });
        assertTrue(ran.await(20, TimeUnit.SECONDS));
        assertEquals("daemon", threadName[0]);

        // The empty middle stream and the 3-byte buffer check that parts are joined across buffer
        // edges. The loop stops on any read of 0 or less, so an empty part must not end the output
        // early.
        ConcatInputStream in = new ConcatInputStream(new ByteArrayInputStream("head-".getBytes()),
                new ByteArrayInputStream(new byte[0]), new ByteArrayInputStream("body".getBytes()));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[3];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        assertEquals("head-body", out.toString());

        UrlSchemeLog.logStart("dpmer://web?url=a");
        UrlSchemeLog.logCreate("dianping://drafts");
        // logCreate came after logStart, yet getFirst returns its scheme, so the newest entry is
        // expected at the head of both lists.
        assertEquals("dianping://drafts", UrlSchemeLog.urlSchemes.getFirst());
        assertTrue(UrlSchemeLog.logEntries.getFirst().startsWith("create: dianping://drafts "));

        assertEquals("a,b", StringUtils.join(Arrays.asList("a", "b"), ","));
        assertTrue(StringUtils.isEmpty(new java.util.HashSet<String>()));
    }
}
