/*
 * Drives the EPassport account flows against the test server. It covers API sign-in, SMS sign-in
 * through the mobile presenter, adding a second account and a captcha retry. It also covers phone
 * sign-up, account and password recovery, and the account login presenter's SMS and weak-password
 * branches. Server accounts are seeded first, and screens are opened from the next intent the host
 * activity started. Fields are filled and buttons clicked, and each outcome is awaited in the
 * shared results list, the account store, a screen's views or the server's records.
 */
package com.meituan.epassport;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.epassport.base.SchedulerProvider;
import com.meituan.epassport.modules.addAccount.AddAccountActivity;
import com.meituan.epassport.modules.login.MobileLoginContract;
import com.meituan.epassport.modules.login.model.AccountLoginInfo;
import com.meituan.epassport.modules.login.model.AccountLoginViewState;
import com.meituan.epassport.modules.login.model.MobileLoginInfo;
import com.meituan.epassport.modules.login.model.RetrieveInfo;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.modules.login.presenter.AccountLoginPresenter;
import com.meituan.epassport.modules.login.presenter.MobileLoginPresenter;
import com.meituan.epassport.modules.login.view.AccountLoginFragment;
import com.meituan.epassport.modules.password.view.FindPassWordActivity;
import com.meituan.epassport.modules.signup.view.SignUpActivity;
import com.meituan.epassport.network.errorhanding.BizApiException;
import com.meituan.epassport.plugin.PluginRegistry;
import com.meituan.epassport.plugin.UserCallback;
import com.meituan.epassport.injector.InjectManager;
import com.meituan.epassport.utils.AccountStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountFlowsTest extends EpaTestSupport {
    /**
     * Collects whatever the SDK callbacks deliver, users or exceptions, in arrival order; tests
     * wait until it is non-empty and cast element 0.
     */
    private final List<Object> results = new ArrayList<>();

    @After
    public void tearDown() {
        // Runs after each test, so a callback left in the plugin registry is not still registered
        // when the next test starts.
        PluginRegistry.getInstance().unregisterCallback();
    }

    /**
     * Adds the User on success and the BizApiException on failure, so a failed sign-in also ends
     * the wait and then fails the cast to User.
     */
    private EPassportSDK.ILoginCallback loginCallback() {
        return new EPassportSDK.ILoginCallback() {
            @Override
            public void onLoginSuccess(FragmentActivity activity, User user) {
                results.add(user);
            }

            @Override
            public void onLoginFailure(FragmentActivity activity, BizApiException exception) {
                results.add(exception);
            }
        };
    }

    /**
     * Takes, and so consumes, the next intent the host activity started, asserts it targets the
     * expected class and builds that activity through setup; if nothing was started, the
     * getComponent call throws.
     */
    private <T extends android.app.Activity> T startNext(Class<T> type) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Starts the add-account flow with a UserCallback that feeds results, then fills the new
     * screen with "second" / "pass5678" and submits; callers seed the server with the same
     * credentials.
     */
    private AddAccountActivity addAccount() {
        EPassportSDK.getInstance().addAccount(activity, new UserCallback() {
            @Override
            public void onSuccess(FragmentActivity activity, User user) {
                results.add(user);
            }
        });
        AddAccountActivity add = startNext(AddAccountActivity.class);
        ((EditText) add.findViewById(R.id.account_login_account)).setText("second");
        ((EditText) add.findViewById(R.id.account_login_password)).setText("pass5678");
        add.findViewById(R.id.account_login_button).performClick();
        return add;
    }

    // EPA-3
    @Test
    public void accountLoginApiSignsInAndKeepsTheUser() throws Exception {
        // The account exists on the server before login, and afterwards getToken must report the
        // returned user's access token, showing the SDK kept it.
        server.addAccount("merchant", "pass1234", "13800001111");
        EPassportSDK.getInstance().accountLogin(activity, new AccountLoginInfo("merchant", "pass1234", 0, "", 0), loginCallback());
        EpaTestSupport.await(() -> !results.isEmpty());
        User user = (User) results.get(0);
        assertEquals("merchant", user.getLogin());
        assertEquals(user.getAccessToken(), EPassportSDK.getInstance().getToken(activity));
    }

    // EPA-4
    @Test
    public void mobileLoginWithTheSmsCodeSignsIn() throws Exception {
        server.addAccount("merchant", "pass1234", "13800001111");
        List<Integer> ticks = new ArrayList<>();
        // MobileView records each countdown value, and the presenter gets its dependencies from
        // InjectManager before it is used.
        MobileLoginPresenter presenter = new MobileLoginPresenter(new MobileView(ticks), new SchedulerProvider());
        InjectManager.getInstance(activity).inject(presenter);
        RetrieveInfo retrieveInfo = new RetrieveInfo();
        retrieveInfo.setMobile("13800001111");
        retrieveInfo.setIntercode(86);
        presenter.sendSmsCode(retrieveInfo);
        EpaTestSupport.await(() -> !ticks.isEmpty());
        // The first countdown value reported after the send must be 59.
        assertEquals(59, (int) ticks.get(0));

        // The code the server issued for the phone is read back and used for mobileLogin with
        // intercode 86.
        EPassportSDK.getInstance().mobileLogin(activity, new MobileLoginInfo("13800001111", server.smsCode("13800001111"), 86, 0), loginCallback());
        EpaTestSupport.await(() -> !results.isEmpty());
        assertEquals("merchant", ((User) results.get(0)).getLogin());
        // Releases the presenter's subscriptions once the test has its result.
        presenter.unsubscribe();
    }

    // EPA-9
    @Test
    public void addAccountKeepsTheSecondAccountInTheStore() throws Exception {
        server.addAccount("second", "pass5678", "13800002222");
        AddAccountActivity add = addAccount();
        // On the add-account screen the submit button must carry the label "保存".
        assertEquals("保存", ((TextView) add.findViewById(R.id.account_login_button)).getText().toString());
        EpaTestSupport.await(() -> !results.isEmpty());
        assertEquals("second", ((User) results.get(0)).getLogin());
        // getAllUsers must now include a user whose login is "second".
        assertTrue(EPassportSDK.getInstance().getAllUsers(activity).stream().anyMatch(user -> user.getLogin().equals("second")));
    }

    @Test
    public void captchaChallengeIsAnsweredAndTheLoginRetried() throws Exception {
        // The captcha flag on the seeded account makes the server answer this login with a captcha
        // challenge.
        server.addAccount("second", "pass5678", "13800002222").captcha = true;
        AddAccountActivity add = addAccount();
        EpaTestSupport.await(() -> add.getSupportFragmentManager().findFragmentByTag("CaptchaDialogFragment") != null);
        // The first dialog fragment is kept, so the wait below can tell a new one from it by
        // identity.
        DialogFragment first = (DialogFragment) add.getSupportFragmentManager().findFragmentByTag("CaptchaDialogFragment");
        ((EditText) first.getDialog().findViewById(R.id.captcha_input)).setText("wrong");
        ((AlertDialog) first.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the server asks again (1006): a new dialog opens for the new captcha
        EpaTestSupport.await(() -> add.getSupportFragmentManager().findFragmentByTag("CaptchaDialogFragment") != null
                && add.getSupportFragmentManager().findFragmentByTag("CaptchaDialogFragment") != first);
        // The replacement dialog is answered with the server's current captcha answer, after which
        // the login delivers the user.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) add.getSupportFragmentManager().findFragmentByTag("CaptchaDialogFragment")).getDialog();
        ((EditText) dialog.findViewById(R.id.captcha_input)).setText(server.captchaAnswer());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        EpaTestSupport.await(() -> !results.isEmpty());
        assertEquals("second", ((User) results.get(0)).getLogin());
    }

    // EPA-10
    @Test
    public void signUpWithPhoneAndSmsCodeCreatesTheAccount() throws Exception {
        // Sign-up results, user or throwable, go into the same results list.
        EPassportSDK.getInstance().signUp(activity, new EPassportSDK.ISignUpCallback() {
            @Override
            public void onSignUpSuccess(FragmentActivity activity, User user) {
                results.add(user);
            }

            @Override
            public void onSignUpFailure(FragmentActivity activity, Throwable throwable) {
                results.add(throwable);
            }
        });
        SignUpActivity signUp = startNext(SignUpActivity.class);
        ((EditText) signUp.findViewById(R.id.register_phone_input)).setText("13900003333");
        // Once the server holds a code for the phone, it is read back and typed together with a
        // password.
        signUp.findViewById(R.id.button_getCode).performClick();
        EpaTestSupport.await(() -> server.smsCode("13900003333") != null);
        ((EditText) signUp.findViewById(R.id.sms_code)).setText(server.smsCode("13900003333"));
        ((EditText) signUp.findViewById(R.id.password)).setText("pass9012");
        signUp.findViewById(R.id.account_controller_btn).performClick();
        EpaTestSupport.await(() -> !results.isEmpty());
        // The new account's login is the phone number, and AccountStorage must hold that same
        // user.
        assertEquals("13900003333", ((User) results.get(0)).getLogin());
        assertEquals("13900003333", AccountStorage.getUser(signUp).getLogin());
    }

    // EPA-11
    @Test
    public void forgetAccountListsTheAccountsOfAVerifiedPhone() throws Exception {
        server.addAccount("merchant", "pass1234", "13800001111");
        // forgetAccount must open FindPassWordActivity; after the phone is verified by SMS, the
        // accounts bound to it appear in fp_result.
        EPassportSDK.getInstance().forgetAccount(activity);
        FindPassWordActivity find = startNext(FindPassWordActivity.class);
        ((EditText) find.findViewById(R.id.fp_phone)).setText("13800001111");
        find.findViewById(R.id.fp_send_code).performClick();
        EpaTestSupport.await(() -> server.smsCode("13800001111") != null);
        ((EditText) find.findViewById(R.id.fp_code)).setText(server.smsCode("13800001111"));
        find.findViewById(R.id.fp_submit).performClick();
        EpaTestSupport.await(() -> ((TextView) find.findViewById(R.id.fp_result)).length() > 0);
        assertEquals("merchant", ((TextView) find.findViewById(R.id.fp_result)).getText().toString());
        // The server must also have received a request on the account list path.
        assertTrue(server.paths().contains("/bizapi/accountlist"));
    }

    /**
     * Minimal View2 for the mobile presenter test: only countdown records anything, the other
     * methods do nothing and getBehavior reports 0.
     */
    private static class MobileView implements MobileLoginContract.View2 {
        private final List<Integer> ticks;

        MobileView(List<Integer> ticks) {
            this.ticks = ticks;
        }

        public void countdown(int seconds) { ticks.add(seconds); }
        public void onSmsSent() { }
        public void onLoginSuccess(User user) { }
        public void onLoginFailed(Throwable error) { }
        public int getBehavior() { return 0; }
        public void onUserUpdated(User user) { }
        public void setBehavior(int behavior) { }
        public void showErrorCode(int behavior) { }
        public void showProgress(boolean show) { }
        public void showToast(int messageId) { }
    }

    /** Signs in on an AccountLoginFragment driven by AccountLoginPresenter. */
    private void signInWithAccountLoginPresenter(String account, String password) {
        // The fragment gets a default view state and a presenter bound to it, and commitNow
        // attaches it synchronously, so its views can be found at once.
        AccountLoginFragment fragment = AccountLoginFragment.newInstance(null, null, 0);
        fragment.setViewState(new AccountLoginViewState.Builder().build())
                .setPresenter(new AccountLoginPresenter(fragment, new SchedulerProvider()));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ((EditText) activity.findViewById(R.id.account_login_account)).setText(account);
        ((EditText) activity.findViewById(R.id.account_login_password)).setText(password);
        activity.findViewById(R.id.account_login_button).performClick();
    }

    @Test
    public void accountLoginPresenterHandsCode2002ToTheSmsDialog() throws Exception {
        // With the sms flag, the server keys the code by account name; once that code exists, the
        // SMS verification fragment must already be added.
        server.addAccount("merchant", "pass1234", "13800001111").sms = true;
        signInWithAccountLoginPresenter("merchant", "pass1234");
        EpaTestSupport.await(() -> server.smsCode("merchant") != null);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("SMSVerificationFragment").isAdded());
    }

    @Test
    public void accountLoginPresenterAsksAWeakPasswordToBeChangedBeforeSigningIn() throws Exception {
        // With the weak-password flag, the weak password fragment must appear and the stored
        // access token must still be empty.
        server.addAccount("merchant", "123456", "13800001111").weakPassword = true;
        signInWithAccountLoginPresenter("merchant", "123456");
        EpaTestSupport.await(() -> activity.getSupportFragmentManager().findFragmentByTag("WeakPasswordFragment") != null);
        assertEquals("", AccountStorage.getAccessToken(activity));
    }

    @Test
    public void forgetPasswordResetsItAfterTheAccountsPhoneIsVerified() throws Exception {
        server.addAccount("merchant", "pass1234", "13800001111");
        // forgetAccAndPwd opens the same FindPassWordActivity, this time driven by the login name
        // instead of a phone.
        EPassportSDK.getInstance().forgetAccAndPwd(activity);
        FindPassWordActivity find = startNext(FindPassWordActivity.class);
        ((EditText) find.findViewById(R.id.fp_login)).setText("merchant");
        find.findViewById(R.id.fp_send_code).performClick();
        EpaTestSupport.await(() -> server.smsCode("merchant") != null);
        // Before the code is typed, fp_result shows the phone the code went to, with its middle
        // digits masked as 138****1111.
        assertEquals("验证码将发送至 138****1111", ((TextView) find.findViewById(R.id.fp_result)).getText().toString());
        ((EditText) find.findViewById(R.id.fp_code)).setText(server.smsCode("merchant"));
        find.findViewById(R.id.fp_submit).performClick();
        EpaTestSupport.await(() -> find.findViewById(R.id.fp_reset).getVisibility() == android.view.View.VISIBLE);
        ((EditText) find.findViewById(R.id.fp_new_password)).setText("newpass1");
        find.findViewById(R.id.fp_reset).performClick();
        // The test ends once the server's stored password for the account has become the new one.
        EpaTestSupport.await(() -> "newpass1".equals(server.account("merchant").password));
    }
}
