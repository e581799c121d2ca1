/*
 * Drives V2LoginActivity through its UI as a user would: typing credentials, clicking, and
 * answering the challenges the server raises for accounts flagged captcha, sms, weakPassword or
 * yoda. Outcomes arrive through a LoginHandler registered via EPassportLauncher in setUp, which
 * fills signedIn and errors, and tearDown clears it again. Server replies come back on other
 * threads while UI work runs on the main looper, so every wait goes through EpaTestSupport.await.
 */
package com.meituan.epassport;

import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.dianping.kmmhd.base.TestKmmApplication;
import com.meituan.epassport.component.SMSVerificationFragment;
import com.meituan.epassport.component.V2LoginActivity;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.plugin.LoginHandler;
import com.meituan.epassport.utils.AccountStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.yoda.YodaServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest extends EpaTestSupport {
    /**
     * JUnit creates a new instance for each test, so both lists start empty.
     */
    private final List<User> signedIn = new ArrayList<>();
    private final List<EpassportException> errors = new ArrayList<>();

    @Before
    public void setUp() {
        // This handler replaces the one in use, which is why tearDown must clear it before the
        // next test.
        EPassportLauncher.setLoginHandler(new LoginHandler() {
            @Override
            public void onLoginSuccess(FragmentActivity activity, User user) {
                signedIn.add(user);
            }

            @Override
            public void onError(FragmentActivity activity, EpassportException e) {
                errors.add(e);
            }
        });
    }

    @After
    public void tearDown() {
        EPassportLauncher.clearLoginHandler();
    }

    /**
     * Opens a fresh activity on each call and waits for the login button before typing. It returns
     * the activity so callers can find the dialogs it shows.
     */
    private V2LoginActivity typeAndLogin(String login, String password) throws InterruptedException {
        V2LoginActivity activity = Robolectric.setupActivity(V2LoginActivity.class);
        EpaTestSupport.await(() -> activity.findViewById(R.id.login_button) != null);
        ((EditText) activity.findViewById(R.id.user_name_input)).setText(login);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
        return activity;
    }

    // EPA-2
    @Test
    public void accountLoginThroughTheLoginControllerSignsIn() throws Exception {
        server.addAccount("merchant", "pass1234", "13800001111");
        typeAndLogin("merchant", "pass1234");
        EpaTestSupport.await(() -> !signedIn.isEmpty());
        assertEquals("merchant", signedIn.get(0).getLogin());
        // A successful login also stores the token, and the stored value equals the handler's user
        // token.
        assertEquals(signedIn.get(0).getAccessToken(), AccountStorage.getAccessToken(org.robolectric.RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aCaptchaChallengeOnTheLoginPageIsAnsweredAndTheLoginRetried() throws Exception {
        // The captcha flag makes the server demand a captcha. Entering the server's answer and
        // pressing the positive button retries the same login.
        server.addAccount("merchant", "pass1234", "13800001111").captcha = true;
        V2LoginActivity activity = typeAndLogin("merchant", "pass1234");
        EpaTestSupport.await(() -> activity.getSupportFragmentManager().findFragmentByTag("CaptchaDialogFragment") != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CaptchaDialogFragment")).getDialog();
        ((EditText) dialog.findViewById(R.id.captcha_input)).setText(server.captchaAnswer());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        EpaTestSupport.await(() -> !signedIn.isEmpty());
        assertEquals("merchant", signedIn.get(0).getLogin());
    }

    // EPA-5
    @Test
    public void getCodeSendsAnSmsAndCountryPopupSetsTheCode() throws Exception {
        V2LoginActivity activity = Robolectric.setupActivity(V2LoginActivity.class);
        EpaTestSupport.await(() -> activity.findViewById(R.id.button_getCode) != null);
        // Opening the country popup and clicking position 1 selects the +852 code shown in the
        // label.
        activity.findViewById(R.id.register_vg_country).performClick();
        ListView list = ((ListPopupWindow) ShadowListPopupWindow.getLatestListPopupWindow()).getListView();
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("+852", ((TextView) activity.findViewById(R.id.international_code)).getText().toString());

        ((EditText) activity.findViewById(R.id.phone_number)).setText("61234567");
        // With that code, an 8-digit number passes and an SMS is sent. The button becomes disabled
        // once the send succeeds.
        activity.findViewById(R.id.button_getCode).performClick();
        EpaTestSupport.await(() -> server.smsCode("61234567") != null);
        EpaTestSupport.await(() -> !activity.findViewById(R.id.button_getCode).isEnabled());
        assertTrue(server.paths().contains("/bizverify/sendMobileLoginSms"));
    }

    @Test
    public void code2002AsksForTheSmsCodeAndRetriesTheLoginWithIt() throws Exception {
        // The sms flag makes the login answer code 2002, and the SMS fragment appears. The server
        // keeps the sent code by login, and the hint masks the middle digits, so 13800001111
        // becomes 138****1111.
        server.addAccount("merchant", "pass1234", "13800001111").sms = true;
        V2LoginActivity activity = typeAndLogin("merchant", "pass1234");
        EpaTestSupport.await(() -> server.smsCode("merchant") != null);
        SMSVerificationFragment dialog = (SMSVerificationFragment) activity.getSupportFragmentManager().findFragmentByTag("SMSVerificationFragment");
        assertEquals("验证码将发送至 138****1111", ((TextView) dialog.getView().findViewById(R.id.sms_mobile_hint)).getText().toString());
        ((EditText) dialog.getView().findViewById(R.id.sms_code_input)).setText(server.smsCode("merchant"));
        dialog.getView().findViewById(R.id.sms_verify).performClick();
        EpaTestSupport.await(() -> !signedIn.isEmpty());
        assertEquals("merchant", signedIn.get(0).getLogin());
    }

    // EPA-8
    @Test
    public void weakPasswordMustBeChangedBeforeTheLoginCompletes() throws Exception {
        // The weakPassword flag holds back the login result until a new password is set, so
        // signedIn is still empty while the fragment is shown.
        server.addAccount("merchant", "123456", "13800001111").weakPassword = true;
        V2LoginActivity activity = typeAndLogin("merchant", "123456");
        EpaTestSupport.await(() -> activity.getSupportFragmentManager().findFragmentByTag("WeakPasswordFragment") != null);
        assertTrue(signedIn.isEmpty());
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("WeakPasswordFragment").getView();
        ((EditText) dialog.findViewById(R.id.v2_origin_pwd)).setText("123456");
        ((EditText) dialog.findViewById(R.id.v2_new_pwd)).setText("Str0ng-pass");
        dialog.findViewById(R.id.v2_complete_button).performClick();
        EpaTestSupport.await(() -> !signedIn.isEmpty());
        // The server now holds the new password, and the SDK's weak-password flag reads 0.
        assertEquals("Str0ng-pass", server.account("merchant").password);
        assertEquals(0, EPassportSDK.getInstance().isWeakPassword(activity));
    }

    @Test
    public void aWeakPasswordChangedAfterRotationIsRecorded() throws Exception {
        server.addAccount("merchant", "123456", "13800001111").weakPassword = true;
        ActivityController<V2LoginActivity> controller = Robolectric.buildActivity(V2LoginActivity.class).setup();
        EpaTestSupport.await(() -> controller.get().findViewById(R.id.login_button) != null);
        ((EditText) controller.get().findViewById(R.id.user_name_input)).setText("merchant");
        ((EditText) controller.get().findViewById(R.id.login_password)).setText("123456");
        controller.get().findViewById(R.id.login_button).performClick();
        EpaTestSupport.await(() -> controller.get().getSupportFragmentManager().findFragmentByTag("WeakPasswordFragment") != null);
        // After recreate the fragment manager restores WeakPasswordFragment, so the new activity
        // is read through controller.get().
        controller.recreate();
        View dialog = controller.get().getSupportFragmentManager().findFragmentByTag("WeakPasswordFragment").getView();
        ((EditText) dialog.findViewById(R.id.v2_origin_pwd)).setText("123456");
        ((EditText) dialog.findViewById(R.id.v2_new_pwd)).setText("Str0ng-pass");
        dialog.findViewById(R.id.v2_complete_button).performClick();
        // Completing on the recreated activity dismisses the fragment, shows the password_changed
        // toast and records the flag as 0.
        EpaTestSupport.await(() -> controller.get().getSupportFragmentManager().findFragmentByTag("WeakPasswordFragment") == null);
        assertEquals(controller.get().getString(R.string.password_changed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, EPassportSDK.getInstance().isWeakPassword(controller.get()));
    }

    @Test
    public void code2001StartsYodaAndTheLoginIsRetriedWithItsAnswer() throws Exception {
        // The Yoda server is shared across tests, so the risk level set here is put back in
        // finally.
        YodaServer yoda = TestKmmApplication.yoda();
        try {
            yoda.setRiskLevel("1");
            server.addAccount("merchant", "pass1234", "13800001111").yoda = true;
            V2LoginActivity activity = typeAndLogin("merchant", "pass1234");
            // The Yoda challenge is tied to the request code the sign-in server issued. Answering
            // it retries the login with Yoda's result.
            EpaTestSupport.await(() -> yoda.sentCode(server.requestCode(), 1) != null);
            View captcha = activity.getSupportFragmentManager().findFragmentByTag("CaptchaDialogFragment").getView();
            ((EditText) captcha.findViewById(com.meituan.android.yoda.R.id.yoda_captcha_input)).setText(yoda.sentCode(server.requestCode(), 1));
            captcha.findViewById(com.meituan.android.yoda.R.id.yoda_captcha_right_btn).performClick();
            EpaTestSupport.await(() -> !signedIn.isEmpty());
            assertEquals("merchant", signedIn.get(0).getLogin());
        } finally {
            yoda.setRiskLevel("4");
        }
    }

    @Test
    public void failedOrEmptyLoginsAreShownAndALateAnswerIsDroppedAfterDestroy() throws Exception {
        server.addAccount("merchant", "pass1234", "13800001111");
        // An empty password is rejected locally with a toast. The paths list stays empty because
        // installSdk reset the server.
        typeAndLogin("merchant", "");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        assertTrue(server.paths().isEmpty());

        // A wrong password reaches onError as a visible error with the server's message.
        typeAndLogin("merchant", "wrong");
        EpaTestSupport.await(() -> !errors.isEmpty());
        assertTrue(errors.get(0).isShow());
        assertEquals("账号或密码错误", errors.get(0).getShowMessage());

        ActivityController<V2LoginActivity> controller = Robolectric.buildActivity(V2LoginActivity.class).setup();
        EpaTestSupport.await(() -> controller.get().findViewById(R.id.login_button) != null);
        ((EditText) controller.get().findViewById(R.id.user_name_input)).setText("merchant");
        ((EditText) controller.get().findViewById(R.id.login_password)).setText("pass1234");
        controller.get().findViewById(R.id.login_button).performClick();
        // The activity is destroyed right after the click. The sleep lets the reply arrive,
        // await(() -> true) pumps the looper once, and no sign-in is delivered.
        controller.pause().stop().destroy();
        Thread.sleep(300);
        EpaTestSupport.await(() -> true);
        assertTrue(signedIn.isEmpty());
    }

    @Test
    public void anInvalidPhoneSendsNoCode() throws Exception {
        V2LoginActivity activity = Robolectric.setupActivity(V2LoginActivity.class);
        EpaTestSupport.await(() -> activity.findViewById(R.id.button_getCode) != null);
        ((EditText) activity.findViewById(R.id.phone_number)).setText("12ab");
        // A malformed number such as 12ab is refused on the device with a toast, and no request is
        // sent.
        activity.findViewById(R.id.button_getCode).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(server.paths().isEmpty());
    }
}
