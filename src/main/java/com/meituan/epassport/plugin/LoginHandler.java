/*
 * Base class for customizing the login screen. Subclasses must supply success and error handling,
 * and may override the empty hooks for lifecycle events, text input and button clicks.
 * PluginRegistry holds the active instance and puts in a toast-only default when none is set.
 */
package com.meituan.epassport.plugin;

import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.EditText;

import com.meituan.epassport.EpassportException;
import com.meituan.epassport.modules.login.model.User;

public abstract class LoginHandler {

    public void onStart(FragmentActivity activity) {

    }

    public void onResume(FragmentActivity fragmentActivity) {

    }

    /**
     * The activity may be null for the show, hide and dismiss hooks, so overrides must check it
     * before use.
     */
    public void onShow(@Nullable FragmentActivity activity) {

    }

    /**
     * The default reports false; a subclass overrides this to report true.
     */
    public boolean isHandled() {
        return false;
    }

    public void onTextInput(FragmentActivity activity, EditText editText) {

    }

    public void onTextsInput(FragmentActivity activity, EditText... editText) {

    }

    public void onButtonClick(Button button) {

    }

    /**
     * Both abstract methods must be implemented, so every custom handler decides what happens
     * after a login succeeds or fails.
     */
    public abstract void onLoginSuccess(FragmentActivity activity, User user);

    public abstract void onError(FragmentActivity activity, EpassportException e);

    public void onHide(@Nullable FragmentActivity activity){

    }

    public void onDismiss(@Nullable FragmentActivity activity){

    }
}
