/*
 * Logout hook whose default onLogout does nothing; PluginRegistry returns a new instance of it
 * when none is registered.
 */
package com.meituan.epassport.plugin;

import android.support.v4.app.FragmentActivity;

public class LogoutHandler {

    public void onLogout(FragmentActivity activity) {}
}
