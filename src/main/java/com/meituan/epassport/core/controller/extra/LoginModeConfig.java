package com.meituan.epassport.core.controller.extra;

import com.meituan.epassport.plugin.LoginModes;

/**
 * Login mode of the SDK's login pages: every login the page offers.
 */
public class LoginModeConfig {

    public static int getMode() {
        return LoginModes.MODE_DEFAULT;
    }
}
