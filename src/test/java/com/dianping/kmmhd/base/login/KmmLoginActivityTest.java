package com.dianping.kmmhd.base.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dianping.kmmhd.AppStart;
import com.dianping.kmmhd.AppTests;
import com.dianping.kmmhd.base.R;
import com.dianping.kmmhd.base.TestKmmApplication;
import com.meituan.android.yoda.YodaTestBase;
import com.meituan.android.yoda.activity.YodaConfirmActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.epassport.EPassportServer;
import standin.yoda.YodaServer;

@RunWith(RobolectricTestRunner.class)
public class KmmLoginActivityTest {

    /**
     * Clears any stored user, so each test starts signed out no matter what an earlier test left
     * behind.
     */
    @Before
    public void setUp() {
        UserManager.getInstance().logout();
    }

    // APP-2: the README's account, typed on the login screen the start reaches
    @Test
    public void signingInStoresTheAccountAndOpensTheShopChoice() throws Exception {
        // The cast holds only if the start lands on the login screen, which it should while no
        // user is stored.
        KmmLoginActivity login = (KmmLoginActivity) AppStart.start();
        // Waits until the login button can be found, because the screen may not have its views
        // when start() returns.
        AppTests.await(() -> login.findViewById(R.id.login_button) != null);
        ((EditText) login.findViewById(R.id.user_name_input)).setText("demo");
        ((EditText) login.findViewById(R.id.login_password)).setText("pass1234");
        // The click is where the sign-in request starts; what follows only waits for the result.
        login.findViewById(R.id.login_button).performClick();

        // The login activity finishing is the signal that the sign-in response has been handled.
        AppTests.await(login::isFinishing);
        // getNextStartedActivity removes the intent from the application's queue, so this check
        // can be made only once.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShopChooseActivity.class.getName(), next.getComponent().getClassName());
        // The flags must be exactly FLAG_ACTIVITY_CLEAR_TOP; any extra flag on the intent fails
        // the test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
        // The account id and the permission list come from what the sign-in stored, not from the
        // form.
        assertEquals(90001, UserManager.getInstance().getUserInfo().getUserAccountId());
        assertEquals("price", UserManager.getInstance().getPermissions().get(1).getTitle());
    }

    /**
     * Turns a code into a different code of the same length by changing only its first character.
     * A leading "0" becomes "1", and any other first character becomes "0": "4821" gives "0821"
     * and "0735" gives "1735". The code must not be empty, since substring(1) throws on an empty
     * string.
     */
    private static String wrong(String code) {
        return code.startsWith("0") ? "1" + code.substring(1) : "0" + code.substring(1);
    }

    // EPA-6: the README's SMS account; the code is the one the sign-in stand-in printed
    @Test
    public void theSmsAccountSignsInWithTheCodeSentToItsPhone() throws Exception {
        EPassportServer server = TestKmmApplication.epassport();
        KmmLoginActivity login = AppTests.signIn("demo-sms");
        AppTests.await(() -> login.getSupportFragmentManager().findFragmentByTag("SMSVerificationFragment") != null
                && server.smsCode("demo-sms") != null);
        Fragment first = login.getSupportFragmentManager().findFragmentByTag("SMSVerificationFragment");
        // Checks the hint text the dialog shows for the account's phone number.
        assertEquals("验证码将发送至 137****2345",
                ((TextView) first.getView().findViewById(com.meituan.epassport.R.id.sms_mobile_hint)).getText().toString());
        // The first code is kept so the wait below can tell when a second code has been sent.
        String sent = server.smsCode("demo-sms");
        ((EditText) first.getView().findViewById(com.meituan.epassport.R.id.sms_code_input)).setText(wrong(sent));
        first.getView().findViewById(com.meituan.epassport.R.id.sms_verify).performClick();

        // the stand-in asks again (2002): a new dialog, a new code
        AppTests.await(() -> login.getSupportFragmentManager().findFragmentByTag("SMSVerificationFragment") != first
                && !sent.equals(server.smsCode("demo-sms")));
        // The same tag now finds the replacement dialog, not the one held in first.
        Fragment second = login.getSupportFragmentManager().findFragmentByTag("SMSVerificationFragment");
        // A newly added fragment may not have its view yet, so the code is typed only once the
        // view exists.
        AppTests.await(() -> second.getView() != null);
        ((EditText) second.getView().findViewById(com.meituan.epassport.R.id.sms_code_input)).setText(server.smsCode("demo-sms"));
        second.getView().findViewById(com.meituan.epassport.R.id.sms_verify).performClick();
        // The correct code should carry the sign-in through to the shop choice.
        AppTests.awaitShopChoice(login);
    }

    // EPA-17: the README's captcha account; the answer is the one the sign-in stand-in printed
    @Test
    public void theCaptchaAccountSignsInWithTheCaptchaAnswer() throws Exception {
        EPassportServer server = TestKmmApplication.epassport();
        KmmLoginActivity login = AppTests.signIn("demo-captcha");
        // Waits for the captcha dialog the sign-in raises.
        AppTests.await(() -> login.getSupportFragmentManager().findFragmentByTag("CaptchaDialogFragment") != null);
        // The first dialog is kept so the wait below can tell it apart from its replacement.
        DialogFragment first = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("CaptchaDialogFragment");
        ((EditText) first.getDialog().findViewById(com.meituan.epassport.R.id.captcha_input)).setText(wrong(server.captchaAnswer()));
        ((AlertDialog) first.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // the stand-in asks again (1006): a new dialog for the new captcha
        AppTests.await(() -> login.getSupportFragmentManager().findFragmentByTag("CaptchaDialogFragment") != null
                && login.getSupportFragmentManager().findFragmentByTag("CaptchaDialogFragment") != first);
        // Looks the dialog up again by tag, because the one from the first round has been
        // replaced.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) login.getSupportFragmentManager().findFragmentByTag("CaptchaDialogFragment")).getDialog();
        ((EditText) dialog.findViewById(com.meituan.epassport.R.id.captcha_input)).setText(server.captchaAnswer());
        // The correct answer should let the sign-in finish.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTests.awaitShopChoice(login);
    }

    // EPA-7: the README's Yoda account; Yoda's SMS step, its code the one the verify stand-in printed
    @Test
    public void theYodaAccountSignsInThroughYodasSmsStep() throws Exception {
        YodaServer yoda = TestKmmApplication.yoda();
        KmmLoginActivity login = AppTests.signIn("demo-yoda");
        // The confirm page is handed over by YodaTestBase.confirmOver for this sign-in.
        YodaConfirmActivity confirm = YodaTestBase.confirmOver(login);
        String requestCode = TestKmmApplication.epassport().requestCode();
        TextView send = (TextView) confirm.findViewById(com.meituan.android.yoda.R.id.yoda_sms_btn_send_sms);
        // The send button may start out disabled, so the test waits before clicking it.
        AppTests.await(send::isEnabled);
        send.performClick();
        AppTests.await(() -> yoda.sentCode(requestCode, 4) != null);
        EditText code = (EditText) confirm.findViewById(com.meituan.android.yoda.R.id.yoda_sms_editText_confirm_code);
        View verify = confirm.findViewById(com.meituan.android.yoda.R.id.yoda_sms_btn_login_in);
        // The wrong code goes in first to exercise the refusal.
        code.setText(wrong(yoda.sentCode(requestCode, 4)));
        // The verify button is enabled only after the text change has been processed, so clicking
        // earlier would do nothing.
        AppTests.await(verify::isEnabled);
        verify.performClick();
        // refused (121009): the page stays and clears the code
        AppTests.await(() -> code.getText().length() == 0);
        // The refusal must leave the page open for a second try.
        assertFalse(confirm.isFinishing());

        code.setText(yoda.sentCode(requestCode, 4));
        AppTests.await(verify::isEnabled);
        verify.performClick();
        // The correct code should finish the sign-in and reach the shop choice.
        AppTests.awaitShopChoice(login);
    }

    /**
     * Uses a release build to check that the caller's alert is shown and that the sixth tap on the
     * card image opens the debug page.
     */
    @Test
    public void anAlertFromTheCallerIsShownAndInAReleaseBuildSixTapsOpenTheDebugPage() {
        // TestKmmApplication marks the app as debuggable in onCreate, so the flag is cleared here
        // to make this run look like a release build.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        // The alert text is passed to the login screen as an intent extra, the same way a caller
        // would pass it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KmmLoginActivity.class).putExtra("alert_msg", "请重新登录");
        KmmLoginActivity login = Robolectric.buildActivity(KmmLoginActivity.class, intent).setup().get();
        // The alert is shown during setup(), so it is already the latest dialog when the test
        // reads it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请重新登录", ((TextView) dialog.findViewById(R.id.msg_text)).getText().toString());

        // Five taps must start nothing.
        for (int i = 0; i < 5; i++) {
            login.findViewById(R.id.card_img).performClick();
        }
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        // The sixth tap both sets canDebug and starts the debug URI.
        login.findViewById(R.id.card_img).performClick();
        assertTrue(KmmLoginActivity.canDebug);
        assertEquals("kmmhd://kmmhddebug", shadowOf(login).getNextStartedActivity().getDataString());
    }
}
