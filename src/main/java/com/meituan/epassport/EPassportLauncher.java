/*
 * Static entry points that forward to the EPassportManager singleton. Two of them set or clear the
 * login customization hook, and three start a login screen; each of those three ends in
 * startLoginActivity with a chosen activity class and intent flags.
 */
package com.meituan.epassport;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.MainThread;
import android.support.v4.app.FragmentActivity;

import com.meituan.epassport.component.V2LoginActivity;
import com.meituan.epassport.plugin.LoginHandler;

/**
 * 不具备业务属性，业务通过调用Launcher方法启动Epassport提供的Activity
 */
public class EPassportLauncher {

    /**
     * 设置登录流程的自定义逻辑
     *
     * @param loginHandler 用于覆盖原有的登录成功/失败的逻辑处理
     */
    @MainThread
    public static void setLoginHandler(LoginHandler loginHandler) {
        EPassportManager.getInstance().registerLoginHandler(loginHandler);
    }

    /**
     * 清除已设置的LoginHandler
     */
    @MainThread
    public static void clearLoginHandler() {
        EPassportManager.getInstance().clearLoginHandler();
    }

    /**
     * 拉起登录
     * {@link #launchLoginActivity(Context, Class, int)}
     *
     * @throws EpassportException
     */
    @MainThread
    public static void launchLogin(Context context) throws EpassportException {
        // Passing -1 means no flags are added, so the login screen opens in the caller's current
        // task as usual.
        launchLoginActivity(context, V2LoginActivity.class, -1);
    }

    /**
     * 在新任务中拉起登录，并清除已有的任务栈
     */
    @MainThread
    public static void launchLoginNewTask(Context context) throws EpassportException {
        // NEW_TASK together with CLEAR_TASK makes the login screen the only activity in its task,
        // so pressing back after login cannot return to the screens that were open before.
        launchLoginActivity(context, V2LoginActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /**
     * 拉起ePassportActivity activity，Activity只能是{@link FragmentActivity}
     *
     * @throws EpassportException
     */
    @MainThread
    public static void launchLoginActivity(Context activity, Class<? extends FragmentActivity> activityClass, int flags) throws EpassportException {
        // Throws EpassportException when the context is null; otherwise the context first
        // initializes AccountStorage and then starts the activity.
        EPassportManager.getInstance().startLoginActivity(activity, activityClass, flags);
    }
}
