/*
 * Runs DownloadTask against a local HttpServer on a free loopback port. The server serves a
 * 5000-byte body with an ETag, plus a 302 redirect to it, and gives 404 for any other path. Each
 * test starts a picture-stream task whose listener opens a latch on success or failure. It waits
 * up to ten seconds, then checks the task's state and the saved file. StarmanManager is
 * initialised in setUp before any task starts.
 */
package com.dianping.starman;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dianping.starman.listener.DownloadListener2;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    /**
     * setUp fills each byte with the low eight bits of its index. A truncated or shifted copy
     * therefore fails the array comparison.
     */
    private static final byte[] BODY = new byte[5000];

    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < BODY.length; i++) {
            BODY[i] = (byte) i;
        }
        // Port 0 lets the system choose a free port. base is built from the bound port once the
        // server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/img.png", exchange -> {
            exchange.getResponseHeaders().add("ETag", "\"v1\"");
            exchange.sendResponseHeaders(200, BODY.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(BODY);
            }
        });
        server.createContext("/moved", exchange -> {
            // base is read when the request arrives, after setUp has assigned it, so the redirect
            // points at the served file.
            exchange.getResponseHeaders().add("Location", base + "/img.png");
            // A length of -1 sends the redirect with no body.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        StarmanManager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    static class Result implements DownloadListener2 {
        /**
         * Both outcomes count down the same one-count latch, so await returns whether the task
         * succeeds or fails. success is volatile because the callback thread writes it and the
         * test thread reads it.
         */
        final CountDownLatch done = new CountDownLatch(1);
        volatile boolean success;

        @Override
        public void onStart(DownloadTask task) {
        }

        @Override
        public void onProgress(DownloadTask task, long total, long current) {
        }

        @Override
        public void onSuccess(DownloadTask task) {
            success = true;
            done.countDown();
        }

        @Override
        public void onFailure(DownloadTask task) {
            done.countDown();
        }
    }

    private DownloadTask download(String path, Result result) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "starmanTemp");
        DownloadTask task = new DownloadTask.Builder(base + path, dir.getPath())
                .setType(DownloadTask.DOWNLOAD_TASK_TYPE.PICTURE_STREAM).build();
        task.start(result);
        // If neither callback arrives within ten seconds, await returns false and the test fails
        // here.
        assertTrue(result.done.await(10, TimeUnit.SECONDS));
        return task;
    }

    // DP-24
    @Test
    public void aTaskFollowsTheRedirectAndSavesTheFile() throws Exception {
        Result result = new Result();
        // The task is pointed at the redirect, so success and the byte comparison show it followed
        // Location to the file.
        DownloadTask task = download("/moved", result);

        assertTrue(result.success);
        assertEquals(200, task.getProgress());
        assertEquals(BODY.length, task.getDownloaded());
        assertArrayEquals(BODY, Files.readAllBytes(new File(task.getFilePath()).toPath()));
    }

    @Test
    public void aFinishedFileIsTakenFromTheCellStoreWithoutARequest() throws Exception {
        download("/img.png", new Result());
        // With the server stopped, a second success for the same URL can only come from the file
        // the first download left.
        server.stop(0);

        Result again = new Result();
        DownloadTask task = download("/img.png", again);
        assertTrue(again.success);
        assertEquals(BODY.length, new File(task.getFilePath()).length());
    }

    @Test
    public void aMissingFileFailsTheTaskAndLeavesNoFile() throws Exception {
        Result result = new Result();
        // No context is registered for this path, so HttpServer answers 404. The task must fail,
        // be done, and leave no file at its path.
        DownloadTask task = download("/none.png", result);

        assertFalse(result.success);
        assertTrue(task.isDone());
        assertFalse(new File(task.getFilePath()).exists());
    }
}
