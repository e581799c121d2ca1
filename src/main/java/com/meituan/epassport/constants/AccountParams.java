/*
 * Holds the parameters of an auth request. One group is fixed at construction from the app's
 * required params: key, secret, bg_source, device ids, version and part type. The other group
 * holds values set through setters as requests are made. The access token is not kept here;
 * getAccessToken reads it from AccountStorage on each call.
 */
package com.meituan.epassport.constants;

import android.text.TextUtils;

import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.utils.AccountStorage;

/**
 * The app's fixed parameters for every auth request, and the values the last request was sent
 * with.
 */
public class AccountParams {
    /**
     * The values from here to mode are set only by the constructor, or left at their defaults, and
     * have no setters.
     */
    private String appKey;
    private String appSecret;
    private int bgSource;
    /**
     * fingerprint and uuid may be null when SdkConfig failed to read them.
     */
    private String fingerprint;
    private String uuid;
    /**
     * SdkConfig fills this with the app version.
     */
    private String utmTerm;
    private int partType;
    private int mode;

    /**
     * Fields from here down are set only through their setters and stay null until set.
     */
    private String ticket;
    private String token;
    private String vToken;
    private String captchaCode;
    private String captchaToken;
    private String verifyCode;
    private String partKey;
    private String login;
    private String oldPassword;
    private String newPassword;

    /**
     * Package-private; SdkConfig builds the single instance during init.
     */
    AccountParams(String appKey, String appSecret, int bgSource, String fingerprint, String uuid, String utmTerm, int partType) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.bgSource = bgSource;
        this.fingerprint = fingerprint;
        this.uuid = uuid;
        this.utmTerm = utmTerm;
        this.partType = partType;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public int getBgSource() {
        return bgSource;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUtmTerm() {
        return utmTerm;
    }

    public int getPartType() {
        return partType;
    }

    public int getMode() {
        return mode;
    }

    /**
     * The token of the signed-in account, as AccountStorage keeps it; null while no one is signed
     * in.
     */
    public String getAccessToken() {
        // The token is read on each call, so a sign-in or sign-out shows up at once; an empty
        // stored token counts as no sign-in.
        String token = AccountStorage.getAccessToken(EPassportSDK.getInstance().getContext());
        return TextUtils.isEmpty(token) ? null : token;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setVToken(String vToken) {
        this.vToken = vToken;
    }

    public void setCaptchaCode(String captchaCode) {
        this.captchaCode = captchaCode;
    }

    public void setCaptchaToken(String captchaToken) {
        this.captchaToken = captchaToken;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setPartKey(String partKey) {
        this.partKey = partKey;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
