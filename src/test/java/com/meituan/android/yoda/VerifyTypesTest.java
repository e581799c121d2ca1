/*
 * Robolectric tests of YodaVerifier's verification types, each started with a risk level string
 * and finished against the test server. The server's sentCode gives the code it issued for each
 * request and type. Some tests sign in on the app's login screen and wait for the shop choice.
 * Others call startConfirm or startDialog on YodaTestBase's host and read the callback result.
 * Helpers type digits through an InputConnection, click by visible text, and wait for a button to
 * enable before tapping it.
 */
package com.meituan.android.yoda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import com.dianping.kmmhd.AppTests;
import com.dianping.kmmhd.base.login.KmmLoginActivity;
import com.meituan.android.yoda.activity.YodaConfirmActivity;
import com.meituan.android.yoda.settings.SettingsHolder;
import com.meituan.android.yoda.settings.SettingsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.yoda.YodaServer;

@RunWith(RobolectricTestRunner.class)
public class VerifyTypesTest extends YodaTestBase {

    /**
     * Sets the server's risk level, starts verification for requestCode, waits until the fragment
     * with the given tag is attached to the host, and returns it.
     */
    private DialogFragment startDialog(String requestCode, String riskLevel, String tag) {
        server.setRiskLevel(riskLevel);
        YodaVerifier.create(host, callback).startVerify(requestCode);
        waitFor(() -> host.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Blocks until the callback has set result, so callers can assert right after.
     */
    private void finish(View button) {
        waitFor(button::isEnabled);
        button.performClick();
        waitFor(() -> result != null);
    }

    /**
     * Commits each digit as its own text through the view's InputConnection, one character per
     * commit, as a keyboard would.
     */
    private static void type(View boxes, String digits) {
        InputConnection input = boxes.onCreateInputConnection(new EditorInfo());
        for (char c : digits.toCharArray()) {
            input.commitText(String.valueOf(c), 1);
        }
    }

    /**
     * When the check fails, the message shows the actual result that did not start with
     * success:<requestCode>:.
     */
    private void assertSuccess(String requestCode) {
        assertTrue(result, result.startsWith("success:" + requestCode + ":"));
    }

    // YODA-2: the README's Yoda account on the app's login screen, a wrong answer first
    @Test
    public void imageCaptchaAnsweredRightSucceeds() throws Exception {
        KmmLoginActivity login = signInWithYoda("1");
        AppTests.await(() -> login.getSupportFragmentManager().findFragmentByTag("CaptchaDialogFragment") != null);
        View view = ((DialogFragment) login.getSupportFragmentManager().findFragmentByTag("CaptchaDialogFragment")).getView();
        AppTests.await(() -> view.findViewById(R.id.yoda_captcha_image).getVisibility() == View.VISIBLE);
        // Reads the code the server issued for this request and type 1, so that a wrong answer can
        // be made by prefixing x.
        String first = server.sentCode(requestCode(), 1);
        ((EditText) view.findViewById(R.id.yoda_captcha_input)).setText("x" + first);
        view.findViewById(R.id.yoda_captcha_right_btn).performClick();
        // A wrong answer makes the server issue a new code, so the right one is read afresh.
        AppTests.await(() -> !first.equals(server.sentCode(requestCode(), 1)));
        ((EditText) view.findViewById(R.id.yoda_captcha_input)).setText(server.sentCode(requestCode(), 1));
        View confirm = view.findViewById(R.id.yoda_captcha_right_btn);
        AppTests.await(confirm::isEnabled);
        confirm.performClick();
        AppTests.awaitShopChoice(login);
    }

    @Test
    public void wrongCaptchaLoadsANewImageAndKeepsTheDialog() {
        View view = startDialog("c2", "1", "CaptchaDialogFragment").getView();
        waitFor(() -> server.sentCode("c2", 1) != null);
        String first = server.sentCode("c2", 1);
        ((EditText) view.findViewById(R.id.yoda_captcha_input)).setText("x" + first);
        view.findViewById(R.id.yoda_captcha_right_btn).performClick();
        waitFor(() -> !first.equals(server.sentCode("c2", 1)));
        assertNotEquals(first, server.sentCode("c2", 1));
        // The dialog stays open and the caller hears nothing while a new image loads.
        assertEquals(null, result);
    }

    @Test
    public void blankCaptchaIsNotSent() {
        View view = startDialog("c3", "1", "CaptchaDialogFragment").getView();
        ((EditText) view.findViewById(R.id.yoda_captcha_input)).setText("   ");
        View confirm = view.findViewById(R.id.yoda_captcha_right_btn);
        confirm.performClick();
        // Whitespace-only input is not sent, and the button stays enabled.
        assertTrue(confirm.isEnabled());
    }

    // YODA-3: the README's Yoda account on the app's login screen
    @Test
    public void sliderDraggedToTheEndSucceeds() throws Exception {
        KmmLoginActivity login = signInWithYoda("71");
        AppTests.await(() -> login.getSupportFragmentManager().findFragmentByTag("SliderDialogFragment") != null);
        View view = ((DialogFragment) login.getSupportFragmentManager().findFragmentByTag("SliderDialogFragment")).getView();
        View thumb = ((ViewGroup) ((ViewGroup) view).getChildAt(1)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // Down at x 0, a move to 300 and an up at 600, all within 90 ms, drag the thumb to the
        // end.
        thumb.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        thumb.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 300, 2, 0));
        thumb.dispatchTouchEvent(MotionEvent.obtain(now, now + 90, MotionEvent.ACTION_UP, 600, 2, 0));
        AppTests.awaitShopChoice(login);
    }

    // YODA-4: the README's Yoda account on the app's login screen
    @Test
    public void smsCodeSentAndTypedSucceeds() throws Exception {
        KmmLoginActivity login = signInWithYoda("4");
        YodaConfirmActivity confirm = confirmOver(login);
        answerSms(confirm);
        AppTests.awaitShopChoice(login);
        assertTrue(((TextView) confirm.findViewById(R.id.yoda_sms_btn_send_sms)).getText().toString().endsWith("s后重试"));
        assertTrue(confirm.isFinishing());
    }

    // YODA-5: the README's Yoda account on the app's login screen
    @Test
    public void voiceCodeAfterConfirmingTheCallSucceeds() throws Exception {
        KmmLoginActivity login = signInWithYoda("40");
        YodaConfirmActivity confirm = confirmOver(login);
        confirm.findViewById(R.id.yoda_voice_btn_send_code).performClick();
        // The send tap opens a dialog; clicking its 方便 text confirms the call, and the server then
        // issues a type 40 code.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "方便");
        AppTests.await(() -> server.sentCode(requestCode(), 40) != null);
        ((EditText) confirm.findViewById(R.id.yoda_voice_editText_code)).setText(server.sentCode(requestCode(), 40));
        View verify = confirm.findViewById(R.id.yoda_voice_btn_verify);
        AppTests.await(verify::isEnabled);
        verify.performClick();
        AppTests.awaitShopChoice(login);
    }

    /**
     * Walks the tree depth first and clicks the first TextView whose whole text equals text. A
     * false return from a match lets the search go on to later siblings.
     */
    static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    // YODA-6
    @Test
    public void sixDigitPasswordSucceeds() {
        YodaConfirmActivity confirm = startConfirm("p1", "18");
        type(confirm.findViewById(R.id.yoda_pwd_textInputView), YodaServer.PAY_HASH);
        finish(confirm.findViewById(R.id.yoda_pwd_btn_next));
        assertSuccess("p1");
    }

    @Test
    public void inlineWidgetReportsToTheCallerAfterARotation() {
        // Keeps the controller so the activity can be recreated mid-flow, as on rotation.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        host = controller.get();
        // With getVerifyType overridden to return 1, startDialog waits for the fragment tagged
        // VerifyWidget.
        SettingsHolder.setOverride(new SettingsProvider.Default() {
            @Override
            public int getVerifyType() {
                return 1;
            }
        });
        try {
            startDialog("p2", "18", "VerifyWidget");
            FragmentActivity rotated = controller.recreate().get();
            // After recreate, the fragment is looked up on the new activity, and its password view
            // is awaited because the view is rebuilt.
            View page = ((DialogFragment) rotated.getSupportFragmentManager().findFragmentByTag("VerifyWidget")).getView();
            waitFor(() -> page.findViewById(R.id.yoda_pwd_textInputView) != null);
            type(page.findViewById(R.id.yoda_pwd_textInputView), YodaServer.PAY_HASH);
            finish(page.findViewById(R.id.yoda_pwd_btn_next));
            assertSuccess("p2");
        } finally {
            // Cleared in finally so the override does not reach other tests.
            SettingsHolder.clearOverride();
        }
    }

    // YODA-7
    @Test
    public void birthdaySucceeds() {
        YodaConfirmActivity confirm = startConfirm("d1", "89");
        ((EditText) confirm.findViewById(R.id.yoda_completebirthday_editText)).setText(YodaServer.BIRTHDAY);
        finish(confirm.findViewById(R.id.yoda_completebirthday_verify_next));
        assertSuccess("d1");
    }

    // YODA-8
    @Test
    public void completedMaskedPhoneSucceeds() {
        YodaConfirmActivity confirm = startConfirm("m1", "87");
        View boxes = confirm.findViewById(R.id.yoda_cp_textInputView);
        // Retries committing the first 0 until the boxes accept input; with the three below, four
        // zeros are entered.
        waitFor(() -> boxes.onCreateInputConnection(new EditorInfo()).commitText("0", 1));
        type(boxes, "000");
        finish(confirm.findViewById(R.id.yoda_cPhone_btn_next));
        assertSuccess("m1");
    }

    // YODA-9
    @Test
    public void historyAddressPickedSucceeds() {
        YodaConfirmActivity confirm = startConfirm("a1", "79");
        RecyclerView list = (RecyclerView) confirm.findViewById(R.id.yoda_address_recyclerView);
        // Waits for the two history addresses, then measures and lays out the list so there are
        // view holders to click.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        finish(confirm.findViewById(R.id.yoda_address_verify_next));
        assertSuccess("a1");
    }
}
