/*
 * Tests the SDK facade against the sign-in server that EpaTestSupport sets up before each test. It
 * covers install wiring, switching environment and host, refreshing the token and logging out, the
 * screen launchers, the plugin registry slots, the multi-account store and request signing. Most
 * tests first sign in through accountLogin. That helper registers an account on the server, calls
 * the SDK and pumps the main looper with EpaTestSupport.await until a callback fires. The SDK,
 * AccountGlobal, PluginRegistry, AccountStore, YodaConfig and HostOverrideInterceptor's static
 * fields are all process-wide, so a test that changes a slot puts it back before it ends.
 */
package com.meituan.epassport;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.meituan.android.yoda.provider.YodaConfig;
import com.meituan.epassport.component.V2LoginActivity;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.constants.CountryCodes;
import com.meituan.epassport.modules.bindphone.model.BizInfoResult;
import com.meituan.epassport.modules.bindphone.view.RebindPhoneActivity;
import com.meituan.epassport.modules.login.model.AccountLoginInfo;
import com.meituan.epassport.modules.reset.password.ChangePwdActivity;
import com.meituan.epassport.network.errorhanding.BizApiException;
import com.meituan.epassport.plugin.LoginHandler;
import com.meituan.epassport.plugin.PluginRegistry;
import com.meituan.epassport.plugin.UserCallback;
import com.meituan.epassport.storage.AccountStore;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.network.interceptor.HostOverrideInterceptor;
import com.meituan.epassport.utils.AccountStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EPassportSDKTest extends EpaTestSupport {
    /**
     * This is the same Application the SDK was installed with in EpaTestSupport.install, so the
     * AccountStorage reads here see what the SDK wrote.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // EPA-1
    @Test
    public void installConfiguresTheSdkAndTheEnvironmentSwitchMovesAuthAndYoda() {
        // install copies the app key from IRequiredParams into AccountGlobal, and it builds the
        // API object asserted on the next line.
        assertEquals("kmmhd", AccountGlobal.INSTANCE.getAccountParams().getAppKey());
        assertNotNull(EPassportSDK.getInstance().mEPassportApi);
        // Saving a user is enough for Yoda's value provider to report its access token, so install
        // registered a provider that reads the stored token.
        AccountStorage.saveUser(app, new User(1, 0, "", "merchant", 0, "token-1", "r", 7200, 3600));
        assertEquals("token-1", YodaConfig.getInstance().getValueProvider().getValue());

        // Turning the beta flag on points HostOverrideInterceptor at the beta auth host over http
        // and sets Yoda's environment to 4. Turning it off restores https and environment 1, and
        // the host is not checked after that.
        EPassportSDK.getInstance().setBetaEnv(true);
        assertEquals("auth-beta.example", HostOverrideInterceptor.overrideHost);
        assertEquals("http", HostOverrideInterceptor.overrideEndpoint);
        assertEquals(4, YodaConfig.getInstance().getEnvironment());
        EPassportSDK.getInstance().setBetaEnv(false);
        assertEquals("https", HostOverrideInterceptor.overrideEndpoint);
        assertEquals(1, YodaConfig.getInstance().getEnvironment());
    }

    @Test
    public void aHostWithoutSchemeIsKeptWhole() {
        // A host given without a scheme becomes the override host whole, port included, and the
        // endpoint defaults to http.
        EPassportSDK.getInstance().setHost("127.0.0.1:8080");
        assertEquals("127.0.0.1:8080", HostOverrideInterceptor.overrideHost);
        assertEquals("http", HostOverrideInterceptor.overrideEndpoint);
    }

    /**
     * Every signed-in account uses the same password and phone, and the bindPhone launcher test
     * later expects that phone in its intent.
     */
    private User signIn(String login) throws Exception {
        server.addAccount(login, "pass1234", "13800001111");
        return (User) accountLogin(login);
    }

    /**
     * Returns whichever callback fired first, either a User or a BizApiException, so callers cast
     * the result. The list is filled on the main looper, which is why await pumps it, for up to
     * five seconds.
     */
    private Object accountLogin(String login) throws Exception {
        List<Object> results = new ArrayList<>();
        EPassportSDK.getInstance().accountLogin(activity, new AccountLoginInfo(login, "pass1234", 0, "", 0),
                new EPassportSDK.ILoginCallback() {
                    public void onLoginSuccess(FragmentActivity activity, User user) { results.add(user); }
                    public void onLoginFailure(FragmentActivity activity, BizApiException e) { results.add(e); }
                });
        EpaTestSupport.await(() -> !results.isEmpty());
        return results.get(0);
    }

    // EPA-12
    @Test
    public void sessionLogsOutAndRefreshesTheTokenInsideItsWindow() throws Exception {
        User user = signIn("merchant");
        assertEquals("merchant", EPassportSDK.getInstance().getUser(app).getLogin());
        // The time is taken in seconds to match the refresh start time that AccountStorage keeps.
        long now = System.currentTimeMillis() / 1000;
        // Re-saves the same tokens with small timing values, 100 and -10 instead of 7200 and 3600.
        // This places the session inside its refresh window, so the next getToken starts a
        // refresh.
        AccountStorage.saveUser(app, new User(user.getBizAcctId(), 0, "", "merchant", 0, user.getAccessToken(), user.getRefreshToken(), 100, -10));
        // getToken still returns the current token at once, and the refresh finishes
        // asynchronously. The await below waits until the stored token differs.
        assertEquals(user.getAccessToken(), EPassportSDK.getInstance().getToken(app));
        EpaTestSupport.await(() -> !user.getAccessToken().equals(AccountStorage.getAccessToken(app)));
        // The refresh wrote a new start time later than the one taken before it.
        assertTrue(AccountStorage.getRefreshStartTime(app) > now);

        List<String> outcome = new ArrayList<>();
        // The first logout reaches the server, succeeds, and leaves getToken returning an empty
        // string.
        EPassportSDK.getInstance().logout(activity, new EPassportSDK.ILogoutCallback() {
            public void onLogoutSuccess() { outcome.add("ok"); }
            public void onLogoutFailure(String errorMsg) { outcome.add(errorMsg); }
        });
        EpaTestSupport.await(() -> !outcome.isEmpty());
        assertEquals("ok", outcome.get(0));
        assertEquals("", EPassportSDK.getInstance().getToken(app));
        // With no token left, the failure is delivered before logout returns, because the next
        // line reads the result without awaiting.
        EPassportSDK.getInstance().logout(activity, new EPassportSDK.ILogoutCallback() {
            public void onLogoutSuccess() { outcome.add("ok"); }
            public void onLogoutFailure(String errorMsg) { outcome.add(errorMsg); }
        });
        assertEquals("您尚未登录", outcome.get(1));
    }

    // EPA-13
    @Test
    public void launchersOpenTheSdkScreens() throws Exception {
        // Each getNextStartedActivity call consumes one queued intent, so the assertions must
        // follow the order of the launches.
        EPassportLauncher.launchLogin(activity);
        assertEquals(V2LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The behavior argument travels as the "Behavior" extra, and -1 is only the default when
        // the extra is absent.
        EPassportSDK.getInstance().login(activity, 0);
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("Behavior", -1));
        EPassportSDK.getInstance().modifyPassword(activity);
        assertEquals(ChangePwdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // bindPhone needs a signed-in user and looks up the phone over the network before
        // launching. So the await peeks without consuming, and the intent is taken after it
        // arrives.
        signIn("merchant");
        EPassportSDK.getInstance().bindPhone(activity);
        EpaTestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent rebind = shadowOf(activity).getNextStartedActivity();
        assertEquals(RebindPhoneActivity.class.getName(), rebind.getComponent().getClassName());
        // This is the phone registered in signIn, passed under CountryCodes.PHONE_KEY.
        assertEquals("13800001111", rebind.getStringExtra(CountryCodes.PHONE_KEY));
    }

    @Test
    public void aFailedBindPhoneRequestReachesTheBindPhoneCallback() throws Exception {
        List<Throwable> failures = new ArrayList<>();
        // Nobody has signed in here, so the request fails and the BizApiException reaches the
        // supplied callback.
        EPassportSDK.getInstance().bindPhone(activity, new EPassportSDK.IBindPhoneCallback() {
            public void onBindPhoneSuccess(FragmentActivity activity, BizInfoResult data, String bindSource) { }
            public void onBindPhoneFailure(FragmentActivity activity, Throwable throwable) { failures.add(throwable); }
        }, null);
        EpaTestSupport.await(() -> !failures.isEmpty());
        // The callback is held in AccountGlobal, so it is cleared to stop it from outliving this
        // test and its list.
        AccountGlobal.INSTANCE.initBindPhoneCallback(null);
        assertEquals("您尚未登录", ((BizApiException) failures.get(0)).getShowMessage());
    }

    // EPA-14
    @Test
    public void pluginSlotsKeepTheFirstRegistrationButLoginHandlerIsReplaced() {
        UserCallback first = new UserCallback();
        PluginRegistry registry = PluginRegistry.getInstance();
        // The first registration holds the callback slot, and the second registerCallback is
        // ignored.
        registry.registerCallback(first);
        registry.registerCallback(new UserCallback());
        assertSame(first, registry.getCallback());
        registry.unregisterCallback();

        LoginHandler handler = registry.getLoginHandler();
        LoginHandler replacement = new LoginHandler() {
            public void onLoginSuccess(FragmentActivity activity, User user) { }
            public void onError(FragmentActivity activity, EpassportException e) { }
        };
        // Unlike the callback slot, setLoginHandler replaces the handler, and clearLoginHandler
        // then restores the registry's default.
        registry.setLoginHandler(replacement);
        assertNotSame(handler, registry.getLoginHandler());
        registry.clearLoginHandler();

        // The default sign-up handler, called here with a null second argument, shows a toast and
        // finishes the host activity.
        registry.getSignUpHandler().onRegisterSuccess(activity, null);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    // EPA-15
    @Test
    public void accountStoreUpsertsUsersWithAbsoluteExpiry() {
        AccountStore store = AccountStore.getInstance();
        // The store is a singleton that persists in the app, so it is emptied to start from known
        // contents.
        store.clearUsers(app);
        long now = System.currentTimeMillis() / 1000;
        // Saving upserts by bizAcctId: the second save for id 7 replaces the first and still
        // returns true. Id 8 with an empty login is refused and returns false.
        assertTrue(store.saveUser(new User(7, 0, "", "first", 0, "t1", "r1", 7200, 3600)));
        assertTrue(store.saveUser(new User(7, 0, "", "renamed", 0, "t2", "r2", 7200, 3600)));
        assertFalse(store.saveUser(new User(8, 0, "", "", 0, "t3", "r3", 7200, 3600)));
        // The users are copied so that removeIf only edits this local list.
        List<User> users = new ArrayList<>(EPassportSDK.getInstance().getAllUsers(app));
        users.removeIf(user -> user.getBizAcctId() != 7);
        assertEquals(1, users.size());
        assertEquals("renamed", users.get(0).getLogin());
        // Expiry is stored as absolute seconds, the save time plus the relative 7200. For example,
        // saved at now = 1000 it is at least 8200.
        assertTrue(users.get(0).getExpireIn() >= now + 7200);
        // clearAddAccount returns true, and account 7 is then gone from the store.
        assertTrue(EPassportSDK.getInstance().clearAddAccount(app));
        assertFalse(store.getUsers().stream().anyMatch(user -> user.getBizAcctId() == 7));
    }

    // EPA-16
    @Test
    public void requestsAreSignedWithTheAppSecretAndReachTheOverriddenHost() throws Exception {
        signIn("merchant");
        // The login went to /bizapi/loginv3 on the overridden host, the server recorded in
        // EpaTestSupport.
        assertTrue(server.paths().contains("/bizapi/loginv3"));
        // After reinstalling with a different secret the server rejects the request signature. The
        // next test's installSdk reinstalls with the app's secret.
        install("another-secret");
        assertEquals("签名错误", ((BizApiException) accountLogin("merchant")).getShowMessage());
    }
}
