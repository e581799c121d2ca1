/*
 * Process-wide singleton that the launcher calls into. It stores or clears the LoginHandler in
 * PluginRegistry, and it builds and starts login intents after initializing AccountStorage with
 * the given context. It also gives the Yoda library a token provider and an environment setting,
 * and routes network hosts through HostOverrideInterceptor.
 */
package com.meituan.epassport;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.meituan.android.yoda.provider.EnvironmentProvider;
import com.meituan.android.yoda.provider.ValueProvider;
import com.meituan.android.yoda.provider.YodaConfig;
import com.meituan.epassport.component.V2LoginActivity;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.plugin.LoginHandler;
import com.meituan.epassport.plugin.PluginRegistry;
import com.meituan.epassport.network.interceptor.HostOverrideInterceptor;
import com.meituan.epassport.utils.AccountStorage;

public class EPassportManager {
    public static Context appContext;
    private volatile static EPassportManager instance;

    /**
     * Double-checked locking: the volatile field lets another thread see a fully built instance
     * once the reference is non-null, and the second null check inside the lock stops two threads
     * from both creating one.
     */
    public static EPassportManager getInstance() {
        if (instance == null) {
            synchronized (EPassportManager.class) {
                if (instance == null) {
                    instance = new EPassportManager();
                }
            }
        }
        return instance;
    }

    /**
     * 登录时的个性化定制，可以通过LoginHandler回调来实现{@link LoginHandler}
     *
     * @param loginHandler 登录失败或成功后的逻辑处理
     */
    void registerLoginHandler(LoginHandler loginHandler) {
        // A null handler is ignored rather than clearing the current one; clearLoginHandler is the
        // way to remove it.
        if (loginHandler != null) {
            PluginRegistry.getInstance().setLoginHandler(loginHandler);
        }
    }

    /**
     * 清除已设置的LoginHandler
     */
    void clearLoginHandler() {
        PluginRegistry.getInstance().clearLoginHandler();
    }

    /**
     * {@param activityClass}只能是{@link FragmentActivity}
     *
     * @throws EpassportException 会检查context是否有效
     */
    void startLoginActivity(Context activity, Class<? extends FragmentActivity> activityClass, int flags) throws EpassportException {
        if (activity == null) {
            throw new EpassportException(null, "context cannot be null.");
        }
        // AccountStorage is initialized with the caller's context before the login screen starts
        // and can read it.
        AccountStorage.init(activity);
        Intent intent = new Intent(activity, activityClass);
        // -1 is the marker for no extra flags; any other value, including 0, goes through
        // addFlags, where 0 adds nothing.
        if (flags != -1) {
            intent.addFlags(flags);
        }
        activity.startActivity(intent);
    }

    public void startLoginForResult(Context activity, int requestCode) throws EpassportException {
        if (activity == null) {
            throw new EpassportException(null, "context cannot be null.");
        }
        AccountStorage.init(activity);
        Intent intent = new Intent(activity, V2LoginActivity.class);

        // Only a FragmentActivity can receive the result, so any other context, such as an
        // application context, is rejected with EpassportException, after AccountStorage has
        // already been initialized.
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).startActivityForResult(intent, requestCode);
        } else {
            throw new EpassportException(null, "context should be FragmentActivity.");
        }
    }

    /**
     * 向Yoda提供当前账号的AccessToken
     */
    void setYodaTokenProvider() {
        // The provider reads the token each time getValue is called, so Yoda gets the token of
        // whichever account is current at that moment rather than the one at registration.
        YodaConfig.getInstance().setValueProvider(new ValueProvider() {
            @Override
            public String getValue() {
                return AccountGlobal.INSTANCE.getAccountParams().getAccessToken();
            }
        });
    }

    /**
     * 切换到开发环境
     */
    public void configureDevServer() {
        // Sets the static overrideHost and overrideEndpoint fields of HostOverrideInterceptor and
        // makes Yoda report environment 3; these static values stay in effect until something else
        // changes them.
        HostOverrideInterceptor.overrideHost = "api.dev.example";
        HostOverrideInterceptor.overrideEndpoint = "http";
        YodaConfig.getInstance().setEnvironmentProvider(new EnvironmentProvider() {

            @Override
            public int getEnvironment() {
                return 3;
            }
        });
    }

}
