/*
 * Process-wide registry of the six pluggable handlers that the login flow calls back into. Each
 * handler sits in its own AtomicReference, and every getter fills an empty slot with a default
 * before reading it. The login handler can be replaced at any time. The other five keep the first
 * registration and only log a warning on later ones until they are unregistered.
 */
package com.meituan.epassport.plugin;

import android.support.v4.app.FragmentActivity;

import com.meituan.epassport.EpassportException;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.utils.Logger;
import com.meituan.epassport.utils.ToastUtils;

import java.util.concurrent.atomic.AtomicReference;

public final class PluginRegistry {

    /**
     * Created eagerly; the public constructor still allows separate instances, which would not
     * share these handlers.
     */
    private static final PluginRegistry INSTANCE = new PluginRegistry();
    private final String pluginTag = "EpassportPlugins";
    private final AtomicReference<LoginHandler> loginHandlerRef = new AtomicReference<>();
    private final AtomicReference<UserCallback> callbackRef = new AtomicReference<>();
    private final AtomicReference<RegisterHandler> signUpRef = new AtomicReference<>();
    private final AtomicReference<VerifyHandler> verifyRef = new AtomicReference<>();
    private final AtomicReference<LogoutHandler> logoutRef = new AtomicReference<>();
    private final AtomicReference<RegisterToastHandler> toastRef = new AtomicReference<>();

    public PluginRegistry() {
    }

    public static PluginRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Unlike the register methods below, this replaces any handler already set.
     */
    public void setLoginHandler(LoginHandler loginHandler) {
        loginHandlerRef.set(loginHandler);
    }

    public void clearLoginHandler() {
        loginHandlerRef.set(null);
    }

    public LoginHandler getLoginHandler() {
        if (loginHandlerRef.get() == null) {
            // compareAndSet keeps a handler that another thread installed in the meantime. The
            // fallback only shows a toast asking the user to exit the app and log in again, on
            // both success and error.
            loginHandlerRef.compareAndSet(null, new LoginHandler() {
                @Override
                public void onLoginSuccess(FragmentActivity activity, User user) {
                    ToastUtils.show(activity, "请退出应用后，尝试重新登录");
                }

                @Override
                public void onError(FragmentActivity activity, EpassportException e) {
                    ToastUtils.show(activity, "请退出应用后，尝试重新登录");
                }

            });
        }
        // Reads the reference again instead of returning the new object, so the handler that
        // actually won the race is returned.
        return loginHandlerRef.get();
    }


    public void registerCallback(UserCallback callback) {
        // The first registration wins: if a callback is already present, the new one is dropped
        // and only a warning is logged, so unregisterCallback must run before a different callback
        // can take effect.
        if (!callbackRef.compareAndSet(null, callback)) {
            Logger.w(pluginTag, "重复注册" + callbackRef.get());
        }
    }

    public void unregisterCallback() {
        callbackRef.set(null);
    }


    public UserCallback getCallback() {
        if (callbackRef.get() == null) {
            // The lazily created default stays in the slot, so calling getCallback before
            // registerCallback causes the later registration to be refused until
            // unregisterCallback clears it.
            callbackRef.compareAndSet(null, new UserCallback());
        }
        return callbackRef.get();
    }

    public void registerSignUpHandler(RegisterHandler signUpHandler) {
        if (!signUpRef.compareAndSet(null, signUpHandler)) {
            Logger.w(pluginTag, "重复注册" + signUpRef.get());
        }
    }

    public void unregisterSignUpHandler() {
        signUpRef.set(null);
    }

    public RegisterHandler getSignUpHandler() {
        if (signUpRef.get() == null) {
            // Same lazy default as getCallback: once this slot is filled, registerSignUpHandler is
            // refused until unregisterSignUpHandler runs.
            signUpRef.compareAndSet(null, new RegisterHandler());
        }
        return signUpRef.get();
    }

    public void registerVerifyHandler(VerifyHandler verifyHandler) {
        if (!verifyRef.compareAndSet(null, verifyHandler)) {
            Logger.w(pluginTag, "重复注册" + verifyRef.get());
        }
    }

    public void unregisterVerifyHandler() {
        verifyRef.set(null);
    }

    public VerifyHandler getVerifyHandler() {
        if (verifyRef.get() == null) {
            // Same pattern: a default created here blocks registerVerifyHandler until
            // unregisterVerifyHandler clears the slot.
            verifyRef.compareAndSet(null, new VerifyHandler());
        }
        return verifyRef.get();
    }

    public void registerLogoutHandler(LogoutHandler logoutHandler) {
        if (!logoutRef.compareAndSet(null, logoutHandler)) {
            Logger.w(pluginTag, "重复注册" + logoutRef);
        }
    }

    public void unregisterLogoutHandler() {
        logoutRef.set(null);
    }

    public LogoutHandler getLogoutHandler() {
        if (logoutRef.get() == null) {
            // Same pattern for logout: the default does nothing and blocks later registration
            // until it is unregistered.
            logoutRef.compareAndSet(null, new LogoutHandler());
        }
        return logoutRef.get();
    }

    public void registerToastHandler(RegisterToastHandler toastHandler) {
        if (!toastRef.compareAndSet(null, toastHandler)) {
            Logger.w(pluginTag, "重复注册" + toastRef);
        }
    }

    public void unregisterToastHandler() {
        toastRef.set(null);
    }

    public RegisterToastHandler getToastHandler() {
        if (toastRef.get() == null) {
            // Same pattern for toasts: the default shows fixed messages and blocks
            // registerToastHandler until unregisterToastHandler runs.
            toastRef.compareAndSet(null, new RegisterToastHandler());
        }
        return toastRef.get();
    }


}
