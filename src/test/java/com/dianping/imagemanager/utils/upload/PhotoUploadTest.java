package com.dianping.imagemanager.utils.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.dianping.imagemanager.env.UploadConfig;
import com.dianping.kmmhd.base.TestKmmApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import standin.media.MediaServer;
import standin.merchant.MerchantServer;

@RunWith(RobolectricTestRunner.class)
public class PhotoUploadTest {
    /**
     * Created fresh by setUp for each test and stopped by tearDown.
     */
    private MerchantServer server;

    @Before
    public void setUp() throws Exception {
        server = new MerchantServer().start();
        Application app = RuntimeEnvironment.getApplication();
        UploadConfig.getInstance().init(app);
        UploadConfig.getInstance().maxWidth = 1400;
        UploadConfig.getInstance().maxHeight = 1400;
        UploadConfig.getInstance().setMapiService(new ProxiedMapiService(app, URI.create(server.baseUrl()).getPort()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Writes a solid-colour JPEG at quality 90 into the app's cache directory; a 2800x2100 source
     * has a 4:3 ratio, which makes the scaled size easy to check.
     */
    static File photo(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff2266aa);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /**
     * Uploads block, so they run off the main thread as the callers' workers do; the main thread
     * meanwhile delivers the mapi answers they wait for.
     */
    public static <T> T offMain(Callable<T> work) throws Exception {
        // Each call submits the work to its own single-thread executor, then polls for up to 20
        // seconds, idling the main looper every 10 ms. future.get then returns the value or
        // rethrows the work's exception wrapped in an ExecutionException; if the deadline has
        // already passed, it waits for the work without idling the looper.
        Future<T> future = Executors.newSingleThreadExecutor().submit(work);
        long deadline = System.currentTimeMillis() + 20000;
        while (!future.isDone() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return future.get();
    }

    /**
     * Progress is ignored; events keep their order across calls, so a test that reuses one Outcome
     * sees both of its uploads in sequence.
     */
    static class Outcome implements UploadCallback {
        final List<String> events = new ArrayList<String>();

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            events.add("failure " + errorCode);
        }

        @Override
        public void onProgress(long current, long total) {
        }

        @Override
        public void onSuccess(String photoKey) {
            events.add("success " + photoKey);
        }
    }

    // MEDIA-12: a photo is scaled down, signed through the mapi and uploaded by the QCloud channel; the same photo again counts as uploaded
    @Test
    public void photoIsSignedScaledAndUploaded() throws Exception {
        final File source = photo("big.jpg", 2800, 2100);
        final Outcome outcome = new Outcome();
        UploadResult first = offMain(new Callable<UploadResult>() {
            @Override
            public UploadResult call() {
                return QCloudUploadService.getInstance().uploadPhoto("review", null, source.getPath(), outcome);
            }
        });
        assertTrue(first.isSuccess());
        assertTrue(first.photoKey, first.photoKey.startsWith("qcloud://"));
        // The 2800x2100 source is scaled to fit the 1400 limit: halving it gives 1400x1050 and
        // keeps the 4:3 ratio.
        assertEquals(1400, first.width);
        assertEquals(1050, first.height);
        assertEquals("[success " + first.photoKey + "]", outcome.events.toString());

        // The same source uploaded again still succeeds, but its key no longer has the qcloud
        // prefix, and the upload directory is empty afterwards.
        UploadResult again = offMain(new Callable<UploadResult>() {
            @Override
            public UploadResult call() {
                return QCloudUploadService.getInstance().uploadPhoto("review", null, source.getPath(), outcome);
            }
        });
        assertTrue(again.isSuccess());
        assertFalse(again.photoKey.startsWith("qcloud://"));
        assertEquals(0, UploadConfig.getInstance().uploadDir.list().length);
    }

    @Test
    public void mtTokenIsCachedPerBizTypeAndMissingTokenFails() throws Exception {
        // A one-element array lets the anonymous provider count its calls, since a captured local
        // must be final.
        final int[] asked = new int[1];
        final SignatureProvider provider = new SignatureProvider() {
            @Override
            public UploadSignature getSignature() {
                asked[0]++;
                return MtUploadService.DEFAULT_TOKEN_PROVIDER.getSignature();
            }
        };
        final String missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.jpg").getPath();
        // Two uploads of a missing file under the same biz type "shop" ask the provider once, so
        // the second call reuses the token that the first call cached under "shop", and the token
        // is still valid afterwards.
        offMain(new Callable<Object>() {
            @Override
            public Object call() {
                MtUploadService.getInstance().uploadWithTokenProvider(missing, "review", null, "shop", provider);
                MtUploadService.getInstance().uploadWithTokenProvider(missing, "review", null, "shop", provider);
                return null;
            }
        });
        assertEquals(1, asked[0]);
        assertTrue(MtUploadService.tokenCache.get("shop").isValid());

        final Outcome outcome = new Outcome();
        UploadResult result = offMain(new Callable<UploadResult>() {
            @Override
            public UploadResult call() {
                // A client-token upload of the missing file, given empty strings for the two token
                // arguments, returns a null key and reports failure -6000.
                return MtUploadService.getInstance().uploadWithClientToken(missing, "review", outcome, "shop", "", "", null);
            }
        });
        assertNull(result.photoKey);
        assertEquals("[failure -6000]", outcome.events.toString());
    }

    @Test
    public void anUnreachableSignatureServerFailsTheUpload() throws Exception {
        // Binds a loopback socket on a free port and closes it at once, so the mapi proxy then
        // points at a port with nothing listening.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int port = closed.getLocalPort();
        closed.close();
        UploadConfig.getInstance().setMapiService(new ProxiedMapiService(RuntimeEnvironment.getApplication(), port));
        final File source = photo("nosign.jpg", 200, 100);
        final Outcome outcome = new Outcome();
        UploadResult result = offMain(new Callable<UploadResult>() {
            @Override
            public UploadResult call() {
                return MtUploadService.getInstance().uploadWithTokenProvider(source.getPath(), "review", outcome, "nosign",
                        MtUploadService.DEFAULT_TOKEN_PROVIDER);
            }
        });
        assertNull(result.photoKey);
        // With no signature available the upload returns a null key and reports the same -6000
        // code as the missing-file case.
        assertEquals("[failure -6000]", outcome.events.toString());
    }

    // MEDIA-12: the MT channel posts the scaled photo as multipart with its signature to the photo store; the store's originalLink is the key, its error the failure
    @Test
    public void mtChannelPostsThePhotoToTheStore() throws Exception {
        final List<String> signatures = new ArrayList<String>();
        final List<byte[]> files = new ArrayList<byte[]>();
        TestKmmApplication.media().route("/extrastorage/store", new MediaServer.Route() {
            @Override
            public MediaServer.Answer answer(com.sun.net.httpserver.HttpExchange exchange, byte[] body) throws java.io.IOException {
                signatures.add(exchange.getRequestHeaders().getFirst("Authorization"));
                files.add(MediaServer.parts(exchange, body).get("file"));
                String answer = files.size() == 1 ? "{\"data\":{\"originalLink\":\"https://img.example/store/1.jpg\"}}"
                        : "{\"error\":{\"code\":403,\"message\":\"denied\"}}";
                return new MediaServer.Answer(200, "application/json", answer.getBytes("UTF-8"));
            }
        });
        final File source = photo("store.jpg", 2800, 2100);
        final Outcome outcome = new Outcome();
        Callable<UploadResult> upload = new Callable<UploadResult>() {
            @Override
            public UploadResult call() {
                return MtUploadService.getInstance().uploadWithTokenProvider(source.getPath(), "review", outcome, "store",
                        MtUploadService.DEFAULT_TOKEN_PROVIDER);
            }
        };
        UploadResult result = offMain(upload);
        assertEquals("https://img.example/store/1.jpg", result.photoKey);
        assertEquals(1400, result.width);
        // The Authorization header sent to the store equals the key of the token cached under the
        // biz type "store".
        assertEquals(MtUploadService.tokenCache.get("store").key, signatures.get(0));
        // The first two bytes of the posted part match the marker that begins a JPEG stream, so
        // the part holds encoded image data.
        assertEquals(0xff, files.get(0)[0] & 0xff);
        assertEquals(0xd8, files.get(0)[1] & 0xff);

        // Running the same callable again hits the route's error answer; the failure carries the
        // store's code 403 and follows the earlier success in the outcome.
        UploadResult refused = offMain(upload);
        assertNull(refused.photoKey);
        assertEquals("[success https://img.example/store/1.jpg, failure 403]", outcome.events.toString());
    }
}
