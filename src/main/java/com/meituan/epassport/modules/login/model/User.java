/*
 * Holds the account record that Gson builds from the login, mobile login and sign-up responses,
 * and that the login view saves after success. Every field is fixed after construction except the
 * two lifetimes, which stay settable so a stored copy can be rewritten.
 */
package com.meituan.epassport.modules.login.model;

import com.google.gson.annotations.SerializedName;

/**
 * A signed-in account as the auth API returns it. expire_in and refresh_in are seconds, relative
 * in a response and absolute once stored.
 */
public class User {
    @SerializedName("biz_account_id")
    private int bizAcctId;
    @SerializedName("part_type")
    private int partType;
    @SerializedName("part_key")
    private String partKey;
    @SerializedName("login")
    private String login;
    @SerializedName("is_weak_password")
    private int isWeakPassword;
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("expire_in")
    private int expireIn;
    @SerializedName("refresh_in")
    private int refreshIn;

    /**
     * The arguments are positional and five of them are ints, so callers must keep the order, with
     * expireIn before refreshIn.
     */
    public User(int bizAcctId, int partType, String partKey, String login, int isWeakPassword,
                String accessToken, String refreshToken, int expireIn, int refreshIn) {
        this.bizAcctId = bizAcctId;
        this.partType = partType;
        this.partKey = partKey;
        this.login = login;
        this.isWeakPassword = isWeakPassword;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expireIn = expireIn;
        this.refreshIn = refreshIn;
    }

    public int getBizAcctId() {
        return bizAcctId;
    }

    public int getPartType() {
        return partType;
    }

    public String getPartKey() {
        return partKey;
    }

    public String getLogin() {
        return login;
    }

    public int getIsWeakPassword() {
        return isWeakPassword;
    }

    /**
     * Only the value 1 counts as weak. For example, 0, a field missing from the JSON (parsed as 0)
     * or 2 all give false.
     */
    public boolean isWeakPassword() {
        return isWeakPassword == 1;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public int getExpireIn() {
        return expireIn;
    }

    public void setExpireIn(int expireIn) {
        this.expireIn = expireIn;
    }

    public int getRefreshIn() {
        return refreshIn;
    }

    public void setRefreshIn(int refreshIn) {
        this.refreshIn = refreshIn;
    }
}
