package com.meituan.epassport.plugins.hooks;

import com.meituan.epassport.plugin.RegisterHandler;

/**
 * What the app does when a sign-up started by EPassportSDK.signUp ends; the defaults are those of
 * RegisterHandler.
 */
public abstract class SignUpHandler extends RegisterHandler {
}
