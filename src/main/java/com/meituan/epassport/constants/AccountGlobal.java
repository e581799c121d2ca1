/*
 * Single process-wide instance holding the AccountParams built by SdkConfig and the callbacks the
 * app registers. The values stay until they are replaced. accountParams is null until
 * SdkConfig.init runs, so the bg_source getters throw NullPointerException before that.
 */
package com.meituan.epassport.constants;

import android.content.Context;

import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.modules.bindphone.model.BizInfoResult;

/**
 * Process-wide state of the SDK: the request parameters and the callbacks the app handed in.
 */
public enum AccountGlobal {
    /**
     * The single enum constant serves as a lazily safe singleton.
     */
    INSTANCE;

    private AccountParams accountParams;
    private EPassportSDK.ILoginCallback loginCallback;
    private EPassportSDK.ISignUpCallback signUpCallback;
    private EPassportSDK.IBindPhoneCallback bindPhoneCallback;
    private EPassportSDK.IBackPressedCallback backPressedCallback;
    private BizInfoResult bindPhoneData;

    public AccountParams getAccountParams() {
        return accountParams;
    }

    /**
     * Package-private, so only code in this package, such as SdkConfig, can replace the
     * parameters.
     */
    void setAccountParams(AccountParams accountParams) {
        this.accountParams = accountParams;
    }

    /**
     * bg_source sent when an account is only verified (behavior 1), the same as the app's own.
     */
    public int getVerifyBgsource() {
        return accountParams.getBgSource();
    }

    /**
     * The same value as getVerifyBgsource; both read the bg_source the app gave at init.
     */
    public int getOriginalBgSource() {
        return accountParams.getBgSource();
    }

    public void initLoginCallback(EPassportSDK.ILoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public EPassportSDK.ISignUpCallback getSignUpCallback() {
        return signUpCallback;
    }

    public void initSignUpCallback(EPassportSDK.ISignUpCallback signUpCallback) {
        this.signUpCallback = signUpCallback;
    }

    public void resetSignUpCallback(Context context) {
        // Clears the sign-up callback so a finished sign-up is not reported to it again; the
        // context is not read.
        signUpCallback = null;
    }

    public EPassportSDK.IBindPhoneCallback getBindPhoneCallback() {
        return bindPhoneCallback;
    }

    public void initBindPhoneCallback(EPassportSDK.IBindPhoneCallback bindPhoneCallback) {
        this.bindPhoneCallback = bindPhoneCallback;
    }

    public EPassportSDK.IBackPressedCallback getBackPressedCallback() {
        return backPressedCallback;
    }

    public void initBackPressedCallback(EPassportSDK.IBackPressedCallback backPressedCallback) {
        this.backPressedCallback = backPressedCallback;
    }

    /**
     * Replaces any earlier value; passing null clears it.
     */
    public void setBindPhoneData(BizInfoResult bindPhoneData) {
        this.bindPhoneData = bindPhoneData;
    }
}
