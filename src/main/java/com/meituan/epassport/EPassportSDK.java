/*
 * Gives a host app one entry point for account flows: install wires the application context,
 * theme, injected AccountApi and SDK configuration. After that, each flow method either starts an
 * Activity or runs an RxJava chain. Each chain builds its request inside
 * CaptchaHelper.withCaptcha, runs on the io scheduler and reports on the main thread through a
 * ResponseSubscriber, whose onSuccess and onFailure save state via AccountStorage and notify the
 * caller's callback. Callbacks and hooks are parked in AccountGlobal.INSTANCE and PluginRegistry
 * so that the screens launched here can reach them. install must run before any method that uses
 * mEPassportApi, mContext or ThemeConfig.theme.
 */
package com.meituan.epassport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.epassport.component.V2LoginActivity;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.constants.AccountParams;
import com.meituan.epassport.constants.CountryCodes;
import com.meituan.epassport.constants.SdkConfig;
import com.meituan.epassport.core.error.YodaHelper;
import com.meituan.epassport.injector.InjectManager;
import com.meituan.epassport.modules.addAccount.AddAccountActivity;
import com.meituan.epassport.modules.bindphone.model.BizInfoResult;
import com.meituan.epassport.modules.bindphone.view.BindPhoneActivity;
import com.meituan.epassport.modules.bindphone.view.RebindPhoneActivity;
import com.meituan.epassport.modules.login.model.AccountLoginInfo;
import com.meituan.epassport.modules.login.model.LogoutResult;
import com.meituan.epassport.modules.login.model.MobileLoginInfo;
import com.meituan.epassport.modules.login.model.RefreshToken;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.modules.password.view.FindPassWordActivity;
import com.meituan.epassport.modules.reset.account.ChangeAccountActivity;
import com.meituan.epassport.modules.reset.password.ChangePwdActivity;
import com.meituan.epassport.modules.signup.view.SignUpActivity;
import com.meituan.epassport.network.ResponseSubscriber;
import com.meituan.epassport.network.ResponseTransformers;
import com.meituan.epassport.network.api.AccountApi;
import com.meituan.epassport.network.errorhanding.BizApiException;
import com.meituan.epassport.network.errorhanding.ErrorHandler;
import com.meituan.epassport.network.interceptor.HostOverrideInterceptor;
import com.meituan.epassport.network.model.BizApiResponse;
import com.meituan.epassport.plugin.LoginHandler;
import com.meituan.epassport.plugin.PluginRegistry;
import com.meituan.epassport.plugins.hooks.SignUpHandler;
import com.meituan.epassport.plugin.UserCallback;
import com.meituan.epassport.plugin.VerifyHandler;
import com.meituan.epassport.storage.AccountStore;
import com.meituan.epassport.theme.EPassportTheme;
import com.meituan.epassport.theme.ThemeConfig;
import com.meituan.epassport.utils.AccountStorage;
import com.meituan.epassport.utils.CaptchaHelper;
import com.meituan.epassport.utils.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Settings live as instance fields of one shared instance. The two login parameter maps are reused
 * from call to call, so each login method clears its map before filling it again.
 */
public class EPassportSDK {
    public static final String TAG = "EPassportSDK";

    /**
     * Marked volatile so that the double-checked locking in getInstance hands other threads a
     * fully constructed object.
     */
    private static volatile EPassportSDK mInstance;
    private Context mContext;
    /**
     * Stays 0 until setAccountLoginLayout is called; readers get it back through
     * getAccountLoginLayoutId.
     */
    private @LayoutRes
    int mAccountLoginLayoutId = 0;
    /**
     * Request parameters for loginByAccount. The map is a field so that the captcha retry in
     * accountLogin can add captcha_v_token and captcha_code to the same map and send it again.
     */
    private Map<String, String> mAccountLoginMap = new HashMap<>();
    /**
     * Request parameters for loginByMobile, kept as a field for the same captcha retry in
     * mobileLogin.
     */
    private Map<String, String> mMobileLoginMap = new HashMap<>();
    /**
     * Filled by InjectManager inside install and null before then. logout, bindPhone, both login
     * methods and both token refreshes call through it.
     */
    @Inject
    AccountApi mEPassportApi;
    /**
     * When true, accountLogin also saves the login info and login name after a successful login.
     * It is changed only through showKeepPassword.
     */
    private boolean isShowKeepPassword = false;

    private EPassportSDK() {
        //单例模式＋构造方法私有 保证在客户端中只初始一次
    }

    /**
     * The first null check skips the lock on the common path. The second check, made under the
     * class lock, stops two threads that both saw null from creating two instances.
     */
    public static EPassportSDK getInstance() {
        if (mInstance == null) {
            synchronized (EPassportSDK.class) {
                if (mInstance == null) {
                    mInstance = new EPassportSDK();
                }
            }
        }
        return mInstance;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * install overwrites this with the application context. Whatever is set here is what
     * loginInterval's background clearUsers and logout's clearAddAccount use.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * 控制账密登录成功后是否保存账号+密码
     * 默认false
     **/

    public boolean isShowKeepPassword() {
        return isShowKeepPassword;
    }

    // 是否显示 “记住密码”
    public void showKeepPassword(boolean showKeepPassword) {
        // Keeps the auto-login visibility flag of the theme currently held in ThemeConfig.theme in
        // step with the local flag.
        isShowKeepPassword = showKeepPassword;
        ThemeConfig.theme.setAutoLoginVisiable(isShowKeepPassword);
    }

    /**
     * 初始化方法以及参数设置
     *
     * @param context       上下文
     * @param epassportTheme ePassport 界面主题
     * @param requiredParams 必填参数
     */
    public void install(@NonNull Context context, @NonNull EPassportTheme epassportTheme, @NonNull IRequiredParams requiredParams) {
        // Uses the application context rather than the one passed in, so the static and singleton
        // references do not hold on to an Activity.
        EPassportManager.appContext = context.getApplicationContext();

        // Set before the remaining setup steps, so any Logger output during injection and config
        // init already follows getLogDebug.
        Logger.enabled = requiredParams.getLogDebug();
        mContext = context.getApplicationContext();

        ThemeConfig.theme = epassportTheme;

        // Must come after the context and theme are assigned. It fills mEPassportApi, which every
        // network method in this class relies on.
        InjectManager.getInstance(context).inject(this);
        //sdk 配置初始化

        SdkConfig.getInstance().init(requiredParams);

        EPassportManager.getInstance().setYodaTokenProvider();
    }

    @Deprecated
    public void login(@NonNull Context context) {

        // NEW_TASK together with CLEAR_TASK starts the login screen in a fresh task, removing the
        // Activities of the existing task.
        loginInterval(context, V2LoginActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, null);

    }

    @Deprecated
    public void login(@NonNull Context context, @NonNull ILoginCallback loginCallback) {

        loginInterval(context, V2LoginActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, loginCallback);
    }

    /**
     * 登录（内置跳转页面）
     *
     * @param context
     * @param intentFlags
     */
    public void login(@NonNull Context context, int intentFlags) {

        // Passing -1 as intentFlags adds no flags; see loginInterval.
        loginInterval(context, V2LoginActivity.class, intentFlags, null);
    }

    /**
     * 登录（内置跳转页面）
     *
     * @param context
     * @param intentFlags
     * @param loginCallback
     */
    public void login(@NonNull Context context, int intentFlags, @NonNull ILoginCallback loginCallback) {

        loginInterval(context, V2LoginActivity.class, intentFlags, loginCallback);
    }

    /**
     * 登录（外部自定义Activity）
     *
     * @param context
     * @param intentFlags
     * @param loginCallback
     */
    public void customLogin(@NonNull Context context, @NonNull Class<? extends FragmentActivity> loginActivity, int intentFlags, @NonNull ILoginCallback loginCallback) {
        // Lets the host supply its own login Activity. It goes through the same clearing and
        // launch steps as the built-in screen.
        loginInterval(context, loginActivity, intentFlags, loginCallback);
    }

    /**
     * 登录（外部自定义Activity）
     *
     * @param context
     * @param intentFlags
     */
    public void customLogin(@NonNull Context context, @NonNull Class<? extends FragmentActivity> loginActivity, int intentFlags) {
        loginInterval(context, loginActivity, intentFlags, null);
    }

    /**
     * 登录内部时
     *
     * @param context
     * @param intentFlags
     */
    private void loginInterval(Context context, @NonNull Class<? extends Activity> loginActivity, int intentFlags, ILoginCallback loginCallback) {
        // A null callback leaves any login callback already held by AccountGlobal in place.
        if (loginCallback != null) {
            AccountGlobal.INSTANCE.initLoginCallback(loginCallback);
        }
        // The stored current account is cleared synchronously. The saved multi-account list in
        // AccountStore is cleared on a new thread, so the login Activity may start before that
        // clear finishes.
        AccountStorage.clearAccount(context);
        // Uses mContext rather than the passed context, so it relies on install or setContext
        // having set it.
        new Thread(() -> AccountStore.getInstance().clearUsers(mContext)).start();
        Intent intent = new Intent(context, loginActivity);

        Bundle bundle = new Bundle();
        // Every launch through loginInterval passes the same Behavior value of 0 in the extras.
        bundle.putInt("Behavior", 0);
        intent.putExtras(bundle);
        // -1 is the marker for no extra flags. Any other value, including 0, is added as given.
        if (intentFlags != -1) {
            intent.addFlags(intentFlags);
        }
        // Starting from a context that is not an Activity normally needs FLAG_ACTIVITY_NEW_TASK,
        // which the deprecated overloads include.
        context.startActivity(intent);
    }

    /**
     * 登出
     *
     * @param context        上下文
     * @param logoutCallback 登出结果回调
     */
    public void logout(@NonNull final Context context, @NonNull final ILogoutCallback logoutCallback) {

        // The server is called only when a non-empty access token is stored. Otherwise the failure
        // callback fires at once with a not-logged-in message and no request is made.
        if (!TextUtils.isEmpty(AccountStorage.getAccessToken(context))) {
            mEPassportApi.logout()
                    .compose(ResponseTransformers.unwrapResponse())
                    .subscribeOn(Schedulers.io())
                    .filter(logoutResult -> {
                        // The filter is used only for this side effect and always returns true, so
                        // every result passes on. When the theme asks to log out all accounts, the
                        // saved account list is cleared on the io scheduler, before observeOn
                        // moves the result to the main thread.
                        if (ThemeConfig.theme.isLogoutAllAccounts())
                            clearAddAccount(mContext);
                        return true;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseSubscriber<LogoutResult>(context) {
                        @Override
                        protected void onSuccess(LogoutResult data) {
                            // Local account data is cleared only after the server confirms the
                            // logout. On failure the stored token remains, so a later logout can
                            // still send it.
                            AccountStorage.clearAccount(context);
                            logoutCallback.onLogoutSuccess();
                        }

                        @Override
                        protected void onFailure(BizApiException e) {
                            logoutCallback.onLogoutFailure(e.getShowMessage("登出失败"));
                        }
                    });
        } else {
            logoutCallback.onLogoutFailure("您尚未登录");
        }
    }

    /**
     * 注册
     *
     * @param context
     */
    public void signUp(@NonNull Context context) {

        // When AccountGlobal holds no AccountParams yet, nothing happens: no screen, no callback
        // and no error.
        if (AccountGlobal.INSTANCE.getAccountParams() != null) {
            context.startActivity(new Intent(context, SignUpActivity.class));
        }
    }
    public void signUp(@NonNull Context context, ISignUpCallback signUpCallback) {
        if (signUpCallback != null) {
            // A sign-up callback that is already registered wins, and a new one is ignored.
            // setLoginCallback, by contrast, calls initLoginCallback whenever its argument is
            // non-null.
            if (AccountGlobal.INSTANCE.getSignUpCallback() == null) {
                AccountGlobal.INSTANCE.initSignUpCallback(signUpCallback);
            }
        }
        signUp(context);
    }

    public void signUp(@NonNull Context context, SignUpHandler signUpHandler) {
        // The handler is registered before launching, so the sign-up screen can look it up through
        // PluginRegistry.
        PluginRegistry.getInstance().registerSignUpHandler(signUpHandler);
        signUp(context);
    }

    /**
     * 修改账号
     *
     * @param context
     */
    public void modifyAccount(@NonNull Context context) {

        context.startActivity(new Intent(context, ChangeAccountActivity.class));
    }

    /**
     * 修改密码
     *
     * @param context
     */
    public void modifyPassword(@NonNull Context context) {

        context.startActivity(new Intent(context, ChangePwdActivity.class));
    }

    /**
     * 忘记账号
     *
     * @param context 上下文
     */
    public void forgetAccount(@NonNull Context context) {
        Intent intent = new Intent(context, FindPassWordActivity.class);
        // launch_type picks the mode of FindPassWordActivity: 1 here, 2 in forgetAccAndPwd and 3
        // in forgetTenant.
        intent.putExtra("launch_type", 1);
        context.startActivity(intent);
    }

    /**
     * 忘记账号、密码
     *
     * @param context 上下文
     */
    public void forgetAccAndPwd(@NonNull Context context) {
        Intent intent = new Intent(context, FindPassWordActivity.class);
        intent.putExtra("launch_type", 2);
        context.startActivity(intent);
    }

    /**
     * 忘记租户
     *
     * @param context
     */
    public void forgetTenant(@NonNull Context context) {
        Intent intent = new Intent(context, FindPassWordActivity.class);
        intent.putExtra("launch_type", 3);
        // Only the tenant flow asks for a result, with request code 1, and only when the context
        // is a FragmentActivity. The result then reaches that Activity's onActivityResult.
        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).startActivityForResult(intent, 1);
        } else {
            context.startActivity(intent);
        }
    }

    //添加账号
    public void addAccount(@NonNull Context context, UserCallback callback) {
        // A null callback is replaced by a default UserCallback, so the registry is always given a
        // non-null callback.
        UserCallback userCallback = (callback == null) ? new UserCallback() : callback;
        getInstance().registerEpassportAccountaddHook(userCallback);
        context.startActivity(new Intent(context, AddAccountActivity.class));
    }

    //绑定手机
    public Subscription bindPhone(@NonNull Context context) {
        // withCaptcha passes a ticket and token to the lambda, which stores them in the shared
        // AccountParams before building the getBizInfo request. getAccountParams must therefore be
        // non-null when this runs.
        return CaptchaHelper
                .withCaptcha((ticket, token) -> {
                    AccountParams accountParams = AccountGlobal.INSTANCE.getAccountParams();
                    accountParams.setTicket(ticket);
                    accountParams.setToken(token);
                    return mEPassportApi.getBizInfo();
                })
                .compose(ResponseTransformers.unwrapResponse())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<BizInfoResult>(context) {
                    @Override
                    protected void onSuccess(BizInfoResult infoResult) {
                        // The result is stored in AccountGlobal first so that both bind screens
                        // can read it. A bindMobile value of 1 opens the rebind screen with the
                        // current intercode and phone; any other value opens the first-time bind
                        // screen.
                        AccountGlobal.INSTANCE.setBindPhoneData(infoResult);

                        //如果是重新绑定的话传递给重新绑定页面的数据
                        if (infoResult.getBindMobile() == 1) {
                            Intent intent = new Intent(context, RebindPhoneActivity.class);
                            intent.putExtra(CountryCodes.INTERCODE_KEY, infoResult.getIntercode());
                            intent.putExtra(CountryCodes.PHONE_KEY, infoResult.getPhone());
                            context.startActivity(intent);
                        } else {//首次绑定
                            Intent intent = new Intent(context, BindPhoneActivity.class);
                            context.startActivity(intent);

                        }
                    }

                    @Override
                    protected void onFailure(BizApiException exception) {
                        // A failure reaches only a callback set earlier through the three-argument
                        // bindPhone. The Activity argument is null when context is not a
                        // FragmentActivity.
                        IBindPhoneCallback callback = AccountGlobal.INSTANCE.getBindPhoneCallback();
                        if (callback != null) {
                            callback.onBindPhoneFailure(context instanceof FragmentActivity ? (FragmentActivity) context : null, exception);
                        }
                    }
                });
    }

    // 绑定手机号
    public Subscription bindPhone(@NonNull Context context, IBindPhoneCallback bindPhoneCallback, IBackPressedCallback backPressedCallback) {
        if (bindPhoneCallback != null) {
            // As with sign-up, the first registered bind-phone and back-pressed callbacks stay,
            // and later ones are dropped.
            if (AccountGlobal.INSTANCE.getBindPhoneCallback() == null) {
                AccountGlobal.INSTANCE.initBindPhoneCallback(bindPhoneCallback);
            }
        }

        if (backPressedCallback != null) {
            if (AccountGlobal.INSTANCE.getBackPressedCallback() == null) {
                AccountGlobal.INSTANCE.initBackPressedCallback(backPressedCallback);
            }
        }
        // The returned Subscription lets the caller unsubscribe, which stops delivery to the
        // anonymous subscriber.
        return bindPhone(context);
    }

    /**
     * 账密登录
     */
    public Subscription accountLogin(final FragmentActivity activity, final AccountLoginInfo accountLoginInfo, ILoginCallback loginCallback) {
        // Cleared first because the map is a shared field. Otherwise captcha keys from an earlier
        // retry would be sent again with a fresh attempt.
        mAccountLoginMap.clear();
        if (loginCallback != null) {
            AccountGlobal.INSTANCE.initLoginCallback(loginCallback);
        }
        return CaptchaHelper
                .withCaptcha((ticket, token) -> {
                    AccountParams accountParams = AccountGlobal.INSTANCE.getAccountParams();
                    accountParams.setTicket(ticket);
                    accountParams.setToken(token);
                    // Values are read from accountLoginInfo inside the lambda, so they reflect
                    // that object when the captcha step completes, not when accountLogin was
                    // called.
                    mAccountLoginMap.put("login", accountLoginInfo.getLogin().toString());
                    mAccountLoginMap.put("password", accountLoginInfo.getPassword().toString());
                    // Non-string fields become strings by concatenation with an empty string; for
                    // example, a partType of 3 is sent as "3".
                    mAccountLoginMap.put("part_type", accountLoginInfo.getPartType() + "");
                    mAccountLoginMap.put("part_key", accountLoginInfo.getPartKey() + "");
                    mAccountLoginMap.put("remember_password", accountLoginInfo.getRememberPwd() + "");
                    return mEPassportApi
                            .loginByAccount(mAccountLoginMap);
                })
                .compose(ResponseTransformers.checkResponseTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(throwable -> {
                    return ErrorHandler.handleError(throwable, activity, 1, (ticket, token) -> {
                        // The token goes under captcha_v_token and the ticket under captcha_code.
                        mAccountLoginMap.put("captcha_v_token", token);
                        mAccountLoginMap.put("captcha_code", ticket);
                        return mEPassportApi
                                .loginByAccount(mAccountLoginMap)
                                .compose(ResponseTransformers.checkResponseTransformer())
                                .subscribeOn(Schedulers.io());
                    });

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<BizApiResponse<User>>(activity) {
                    @Override
                    protected void onSuccess(BizApiResponse<User> userBizApiResponse) {
                        User user = userBizApiResponse.getData();
                        // The saved user replaces the stored session. Login info and login name
                        // are saved as well only after showKeepPassword(true).
                        AccountStorage.saveUser(activity, user);
                        if (isShowKeepPassword) {
                            AccountStorage.saveAccountLoginInfo(activity, accountLoginInfo);
                            AccountStorage.saveLogin(activity, user.getLogin());
                        }
                        // Calls the method argument, not AccountGlobal's copy. With a null
                        // argument the user is still saved, but no caller is notified here.
                        if (loginCallback != null) {
                            loginCallback.onLoginSuccess(activity, user);
                        }
                    }

                    @Override
                    protected void onFailure(BizApiException e) {
                        if (loginCallback != null) {
                            loginCallback.onLoginFailure(activity, e);
                        }
                    }
                });
    }

    /**
     * 手机号登录
     */

    public Subscription mobileLogin(final FragmentActivity activity, final MobileLoginInfo mobileLoginInfo, ILoginCallback loginCallback) {
        // Cleared for the same reason as mAccountLoginMap: to drop captcha keys left by an earlier
        // retry.
        mMobileLoginMap.clear();

        if (loginCallback != null) {
            AccountGlobal.INSTANCE.initLoginCallback(loginCallback);
        }
        return CaptchaHelper
                .withCaptcha((ticket, token) -> {
                    AccountParams accountParams = AccountGlobal.INSTANCE.getAccountParams();
                    accountParams.setTicket(ticket);
                    accountParams.setToken(token);
                    // Values are read when the captcha lambda runs, not when mobileLogin is
                    // called.
                    mMobileLoginMap.put("mobile", mobileLoginInfo.getMobile().toString());
                    mMobileLoginMap.put("sms_code", mobileLoginInfo.getSmsCode().toString());
                    mMobileLoginMap.put("intercode", mobileLoginInfo.getInterCode() + "");
                    mMobileLoginMap.put("part_type", mobileLoginInfo.getPartType() + "");
                    return mEPassportApi
                            .loginByMobile(mMobileLoginMap);
                })
                .compose(ResponseTransformers.checkResponseTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(throwable -> {
                    return ErrorHandler.handleError(throwable, activity, 1, (ticket, token) -> {
                        // Same retry as in accountLogin, with the mobile parameters plus the
                        // captcha values.
                        mMobileLoginMap.put("captcha_v_token", token);
                        mMobileLoginMap.put("captcha_code", ticket);
                        return mEPassportApi
                                .loginByMobile(mMobileLoginMap)
                                .compose(ResponseTransformers.checkResponseTransformer())
                                .subscribeOn(Schedulers.io());
                    });
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<BizApiResponse<User>>(activity) {
                    @Override
                    protected void onSuccess(BizApiResponse<User> userBizApiResponse) {
                        User user = userBizApiResponse.getData();
                        AccountStorage.saveUser(activity, user);
                        // Unlike accountLogin, the login name is saved after every mobile login,
                        // whatever isShowKeepPassword says.
                        AccountStorage.saveLogin(activity, user.getLogin());
                        if (loginCallback != null) {
                            loginCallback.onLoginSuccess(activity, user);
                        }
                    }

                    @Override
                    protected void onFailure(BizApiException e) {
                        if (loginCallback != null) {
                            loginCallback.onLoginFailure(activity, e);
                        }
                    }
                });
    }

    /**
     * 获取当前账号信息
     *
     * @param context
     * @return 返回当前账号信息
     */
    public User getUser(@NonNull Context context) {

        return AccountStorage.getUser(context);
    }

    /**
     * 获取token，异步刷新
     * 当前时间处于刷新区间内时，会异步刷新token
     * @param context 上下文
     * @return 返回已保存的token
     */
    public String getToken(@NonNull Context context) {

        // Times are compared in seconds, so the stored refresh start and expiry must be epoch
        // seconds. Both bounds are exclusive. With start 1000, expiry 2000 and now 1500, a
        // background refresh starts; at 1000, or at 2000 and later, none is tried.
        long currentTime = System.currentTimeMillis() / 1000;
        if (currentTime > AccountStorage.getRefreshStartTime(context) && currentTime < AccountStorage.getTokenExpireTime(context)) {
            asyncRefreshToken(context);
        }
        // Returns before the async refresh finishes, so this call gives the old token; later calls
        // see the new one once saveRefreshToken has run.
        return AccountStorage.getAccessToken(context);
    }

    /**
     * 同步刷新token，失败时返回带有当前token的默认错误结果
     * @param context
     * @return refresh_token接口得到的结果
     */
    private RefreshToken syncRefreshToken(Context context) {
        // Serves as the fallback both when the chain errors and when it completes without a value.
        RefreshToken refreshToken = generateDefaultErrorToken(context);
        return CaptchaHelper
                .withCaptcha((ticket, token) -> {
                    AccountParams accountParams = AccountGlobal.INSTANCE.getAccountParams();
                    accountParams.setTicket(ticket);
                    accountParams.setToken(token);
                    Map<String, String> refreshMap = new HashMap<>();
                    refreshMap.put("access_token", AccountStorage.getAccessToken(context));
                    refreshMap.put("refresh_token", AccountStorage.getRefreshToken(context));
                    return mEPassportApi.refreshToken(refreshMap);
                })
                .compose(ResponseTransformers.unwrapResponse())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.immediate())
                .onErrorReturn(throwable -> refreshToken).toBlocking()
                .firstOrDefault(refreshToken);
    }

    /**
     * Builds the fallback result: errorReturn set to true and the currently stored access token,
     * so a caller can keep using that token.
     */
    private RefreshToken generateDefaultErrorToken(Context context) {
        RefreshToken errorRefreshToken = new RefreshToken();
        errorRefreshToken.setErrorReturn(true);
        errorRefreshToken.setAccessToken(AccountStorage.getAccessToken(context));
        return errorRefreshToken;
    }

    /**
     * 异步刷新，刷新失败不会做操作
     *
     * @param context 上下文
     */
    private void asyncRefreshToken(Context context) {
        // Fire-and-forget: the returned Subscription is discarded. On success the new RefreshToken
        // is saved; on failure the error is only logged and the stored token is kept.
        CaptchaHelper
                .withCaptcha((ticket, token) -> {
                    AccountParams accountParams = AccountGlobal.INSTANCE.getAccountParams();
                    accountParams.setTicket(ticket);
                    accountParams.setToken(token);
                    Map<String, String> refreshMap = new HashMap<>();
                    refreshMap.put("access_token", AccountStorage.getAccessToken(context));
                    refreshMap.put("refresh_token", AccountStorage.getRefreshToken(context));
                    return mEPassportApi.refreshToken(refreshMap);
                })
                .compose(ResponseTransformers.unwrapResponse())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<RefreshToken>(context) {
                    @Override
                    protected void onSuccess(RefreshToken refreshToken) {
                        AccountStorage.saveRefreshToken(context, refreshToken);
                    }

                    @Override
                    protected void onFailure(BizApiException e) {
                        Log.e(TAG, "asyncRefreshToken fail,exception=" + e.getShowMessage());
                    }
                });
    }


    /**
     * 获取登录名
     *
     * @param context 上下文
     * @return 已保存的登录名
     */
    public String getLogin(@NonNull Context context) {
        return AccountStorage.getLogin(context);
    }

    /**
     * 获取强制改密状态
     *
     * @param context 上下文
     * @return 已保存的密码强度状态
     */
    public int isWeakPassword(@NonNull Context context) {

        return AccountStorage.getPasswordStrength(context);
    }

    /**
     * 清除当前账号
     *
     * @param context 上下文
     */
    public void clearUser(@NonNull Context context) {

        AccountStorage.clearAccount(context);
    }

    /**
     * 设置测试环境
     *
     * @param isBeta
     */
    public void setBetaEnv(boolean isBeta) {

        // Changes static fields read by HostOverrideInterceptor, so it affects requests made
        // afterwards: beta uses http, otherwise https. It also switches YodaHelper's environment
        // to match.
        HostOverrideInterceptor.overrideHost = isBeta ? "auth-beta.example" : "auth.example";
        HostOverrideInterceptor.overrideEndpoint = isBeta ? "http" : "https";
        YodaHelper.setYodaEnvironment(isBeta);
    }

    /**
     * 设置账号登录界面布局
     *
     * @param layoutId
     */
    public void setAccountLoginLayout(@LayoutRes int layoutId) {
        mAccountLoginLayoutId = layoutId;
    }

    @LayoutRes
    public int getAccountLoginLayoutId() {
        return mAccountLoginLayoutId;
    }

    /**
     * service置换
     */
    public void setHost(String customUrl) {
        if (!TextUtils.isEmpty(customUrl)) {
            // 去掉协议头及 "://"
            if (customUrl.startsWith("https://")) {
                HostOverrideInterceptor.overrideEndpoint = "https";
                HostOverrideInterceptor.overrideHost = customUrl.substring("https".length() + 3);
            } else {
                HostOverrideInterceptor.overrideEndpoint = "http";
                HostOverrideInterceptor.overrideHost = customUrl.startsWith("http://") ? customUrl.substring("http".length() + 3) : customUrl;
            }
        }
    }

    //登录设置
    public void setLoginCallback(ILoginCallback loginCallback) {
        // A null argument leaves the current AccountGlobal callback unchanged.
        if (loginCallback != null) {
            AccountGlobal.INSTANCE.initLoginCallback(loginCallback);
        }
    }

    /**
     * Passed once to install. getLogDebug sets Logger.enabled, and the whole object is handed to
     * SdkConfig.init.
     */
    public interface IRequiredParams {

        /**
         * @return 传递服务方公司标识
         */
        int getPartType();

        /**
         * 获取uuid
         */
        String getUUID() throws IOException;

        /**
         * 获取指纹
         */
        String getFingerPrint() throws IOException;

        /**
         * 获取appversion
         */
        String getAppVersion();

        /**
         * 获取appkey
         */
        String getAppKey();

        /**
         * 获取appsecret
         */
        String getAppSecret();

        /**
         * 获取bizsource
         */
        int getBgSource();

        /**
         * 业务方服务电话
         */
        String getBizServicePhone();

        /**
         * 获取是否打印日志
         */
        boolean getLogDebug();
    }

    /**
     * Stored in AccountGlobal by the login methods. accountLogin and mobileLogin also call their
     * own argument directly on the main thread.
     */
    public interface ILoginCallback {
        void onLoginSuccess(FragmentActivity activity, User user);

        void onLoginFailure(FragmentActivity activity, BizApiException exception);
    }

    /**
     * logout calls exactly one of these: on the main thread after the request, or synchronously
     * when no token is stored.
     */
    public interface ILogoutCallback {
        void onLogoutSuccess();

        void onLogoutFailure(String errorMsg);
    }

    /**
     * Registered through signUp only when no sign-up callback is set yet.
     */
    public interface ISignUpCallback {
        void onSignUpSuccess(FragmentActivity activity, User user);
        void onSignUpFailure(FragmentActivity activity,Throwable throwable);
    }

    /**
     * Kept in AccountGlobal by the three-argument bindPhone; the first one registered stays.
     */
    public interface IBackPressedCallback {
        void onBackPressed(FragmentActivity activity, BizInfoResult data);
    }

    /**
     * Within this class only onBindPhoneFailure is invoked, when the getBizInfo request fails.
     */
    public interface IBindPhoneCallback {
        void onBindPhoneSuccess(FragmentActivity activity, BizInfoResult data, String bindSource);
        void onBindPhoneFailure(FragmentActivity activity, Throwable throwable);
    }

    /**
     * Carries the entered data for each login mode, the same types that accountLogin and
     * mobileLogin take.
     */
    public interface LoginBtnClickListener {
        void onAccountLoginClick(AccountLoginInfo accountLoginInfo);

        void onMobileLoginClick(MobileLoginInfo mobileLoginInfo);
    }

    // 以下为多账号：

    public void registerEpassportAccountLoginHook(LoginHandler loginHandler) {
        // Passes the handler to the PluginRegistry singleton; unregisterEpassportAccountLoginHook
        // clears it again.
        PluginRegistry.getInstance().setLoginHandler(loginHandler);
    }

    public void unregisterEpassportAccountLoginHook() {
        PluginRegistry.getInstance().clearLoginHandler();
    }

    /**
     * addAccount also calls this, always with a non-null callback.
     */
    public void registerEpassportAccountaddHook(UserCallback userCallback) {
        PluginRegistry.getInstance().registerCallback(userCallback);
    }

    public void registerEpassportVerifyUserHook(VerifyHandler verifyHandler) {
        PluginRegistry.getInstance().registerVerifyHandler(verifyHandler);
    }

    public void unregisterEpassportVerifyUserHook(VerifyHandler verifyHandler) {
        PluginRegistry.getInstance().unregisterVerifyHandler();
    }

    /**
     * Works on the AccountStore list of saved users, which is separate from the current account in
     * AccountStorage. logout calls this when the theme logs out all accounts.
     */
    @UiThread
    public boolean clearAddAccount(Context context) {
        return AccountStore.getInstance().clearUsers(context);
    }

    @UiThread
    public List<User> getAllUsers(Context context) {
        return AccountStore.getInstance().getUsers();
    }

    public boolean changeUserName(Context context, User user) {
        // Saves the user's preference through AccountStore and returns its success flag.
        return AccountStore.getInstance().saveUserPreference(user);
    }

    /**
     * 租户流程
     *
     * @param isProvide
     */
    public void showTenantInput(boolean isProvide) {
        // Stores the tenant input flag on the theme held in ThemeConfig.theme.
        ThemeConfig.theme.setShowTenantInput(isProvide);
    }

    /**
     * 绑定租户登录态下的的租户 ID
     *
     * @param context
     */
    public void bindTenantId(Context context) {
        // Hands the work to AccountStorage; unbindTenantId is its counterpart.
        AccountStorage.bindTenantId(context);
    }

    /**
     * 解绑租户 ID
     *
     * @param context
     */
    public void unbindTenantId(Context context){
        AccountStorage.unbindTenantId(context);
    }
}
