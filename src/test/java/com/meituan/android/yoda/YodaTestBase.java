package com.meituan.android.yoda;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dianping.kmmhd.AppTests;
import com.dianping.kmmhd.base.TestKmmApplication;
import com.dianping.kmmhd.base.login.KmmLoginActivity;
import com.meituan.android.yoda.activity.YodaConfirmActivity;
import com.meituan.android.yoda.retrofit.Error;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.yoda.YodaServer;

/**
 * Reaches the run's verify stand-in (through the proxy, as the app does) and records what reaches
 * the caller; the job tests sign in on the app's login screen through it.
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
    public void setUpHost() {
        server = TestKmmApplication.yoda();
        host = Robolectric.setupActivity(FragmentActivity.class);
    }

    /** The run's stand-in asks for SMS again, as it does from its start. */
    @After
    public void resetRiskLevel() {
        server.setRiskLevel("4");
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
     * Signs in the README's Yoda account on the app's login screen, the verify stand-in asking for
     * the given types.
     */
    protected KmmLoginActivity signInWithYoda(String riskLevel) throws Exception {
        server.setRiskLevel(riskLevel);
        return AppTests.signIn("demo-yoda");
    }

    /**
     * The confirm page that verification opened over the login screen.
     */
    public static YodaConfirmActivity confirmOver(KmmLoginActivity login) throws InterruptedException {
        AppTests.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(YodaConfirmActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /**
     * Sends the SMS code on the confirm page and types the one the verify stand-in printed.
     */
    protected void answerSms(YodaConfirmActivity confirm) throws InterruptedException {
        TextView send = (TextView) confirm.findViewById(R.id.yoda_sms_btn_send_sms);
        AppTests.await(send::isEnabled);
        send.performClick();
        AppTests.await(() -> server.sentCode(requestCode(), 4) != null);
        ((EditText) confirm.findViewById(R.id.yoda_sms_editText_confirm_code)).setText(server.sentCode(requestCode(), 4));
        View verify = confirm.findViewById(R.id.yoda_sms_btn_login_in);
        AppTests.await(verify::isEnabled);
        verify.performClick();
    }

    /** The request code of the sign-in's verification. */
    protected static String requestCode() {
        return TestKmmApplication.epassport().requestCode();
    }

    /**
     * Starts verification of the request code for the given types and opens the confirm page the
     * dispatcher asks for.
     */
    protected YodaConfirmActivity startConfirm(String requestCode, String riskLevel) {
        return confirmController(requestCode, riskLevel).get();
    }

    protected ActivityController<YodaConfirmActivity> confirmController(String requestCode, String riskLevel) {
        server.setRiskLevel(riskLevel);
        YodaVerifier.create(host, callback).startVerify(requestCode);
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(YodaConfirmActivity.class, intent).setup();
    }
}
