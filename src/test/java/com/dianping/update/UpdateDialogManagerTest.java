package com.dianping.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dianping.app.CoreTestApplication;
import com.dianping.update.model.UpdateInfo;
import com.dianping.util.HexUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class UpdateDialogManagerTest {

    private static final byte[] APK = "PK\u0003\u0004 the new package".getBytes();

    private final AtomicInteger served = new AtomicInteger();
    private HttpServer server;
    private Activity activity;
    private UpdateInfo info;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/kmmhd.apk", exchange -> {
            served.incrementAndGet();
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(APK);
            }
        });
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        info = new UpdateInfo();
        info.versionCode = 120;
        info.versionName = "1.2.0";
        info.versionNote = "修复了一些问题";
        info.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/kmmhd.apk";
        info.downloadFileSha1 = HexUtils.toHexString(MessageDigest.getInstance("SHA-1").digest(APK));
        UpdateManager.getInstance(activity).setCurrentVersionCode(100);
        UpdateManager.getInstance(activity).setUpdateInfo(info);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private Intent installIntent() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("nothing was installed");
    }

    // DP-9
    @Test
    public void theUpdateIsDownloadedCheckedInstalledAndThenOfferedForInstall() throws Exception {
        UpdateDialogManager.showUpdate(activity, true);
        Dialog offer = shownDialog();
        assertEquals(View.VISIBLE, offer.findViewById(R.id.update_cross_icon).getVisibility());
        offer.findViewById(R.id.update_btn).performClick();
        assertFalse(offer.isShowing());

        Intent install = installIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertTrue(UpdateManager.getInstance(activity).isApkDownloaded());

        UpdateDialogManager.showUpdate(activity, false);
        Dialog ready = shownDialog();
        assertEquals("等待安装", ((TextView) ready.findViewById(R.id.update_title)).getText().toString());
        assertEquals("修复了一些问题\n1.2.0已下载完成，是否现在安装", ((TextView) ready.findViewById(R.id.update_info)).getText().toString());
        ready.findViewById(R.id.update_btn).performClick();
        assertEquals(install.getData(), installIntent().getData());
    }

    @Test
    public void aPackageFailingItsChecksumIsThrownAway() throws Exception {
        info.versionCode = 121;
        info.downloadFileSha1 = "0000";
        UpdateManager.getInstance(activity).download(info.url, 1);
        for (int i = 0; i < 500 && served.get() == 0; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(500);
        assertFalse(UpdateManager.getInstance(activity).isApkDownloaded());
        assertFalse(UpdateManager.getInstance(activity).getApkFile().exists());
    }
}
