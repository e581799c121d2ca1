package com.meituan.android.yoda;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.meituan.android.yoda.activity.YodaConfirmActivity;
import com.meituan.android.yoda.provider.YodaConfig;
import com.meituan.android.yoda.retrofit.Error;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import standin.yoda.YodaServer;

/**
 * Starts the verify stand-in, points Yoda's config at it and records what reaches the caller.
 */
public abstract class YodaTestBase {
    protected YodaServer server;
    protected FragmentActivity host;
    protected String result;

    protected final ActionCallback callback = new ActionCallback() {
        @Override
        public void onSuccess(String requestCode, String responseCode) {
            result = "success:" + requestCode + ":" + responseCode;
        }

        @Override
        public void onError(String requestCode, Error error) {
            result = "error:" + requestCode + ":" + error.code;
        }

        @Override
        public void onCancel(String requestCode) {
            result = "cancel:" + requestCode;
        }
    };

    @Before
    public void startServer() throws Exception {
        server = YodaServer.start();
        YodaConfig.getInstance().setBaseUrl(server.url());
        host = Robolectric.setupActivity(FragmentActivity.class);
    }

    @After
    public void stopServer() {
        YodaConfig.getInstance().setBaseUrl(null);
        server.stop();
    }

    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts verification of the request code for the given types and opens the confirm page the
     * dispatcher asks for.
     */
    protected YodaConfirmActivity startConfirm(String requestCode, String riskLevel) {
        server.setRiskLevel(riskLevel);
        YodaVerifier.create(host, callback).startVerify(requestCode);
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(YodaConfirmActivity.class, intent).setup().get();
    }
}
