/*
 * Holds a token pair that Gson fills from the refresh response, matching each field to its
 * snake_case JSON key; after parsing, only the access token and the error flag can be changed.
 */
package com.meituan.epassport.modules.login.model;

import com.google.gson.annotations.SerializedName;

/**
 * A refreshed token pair with relative lifetimes in seconds. errorReturn marks the fallback built
 * when the refresh failed.
 */
public class RefreshToken {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("expire_in")
    private int expireIn;
    @SerializedName("refresh_in")
    private int refreshIn;
    /**
     * Because the field is transient, Gson neither reads nor writes it, so the flag is false for
     * every parsed response and is set only in code.
     */
    private transient boolean errorReturn;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public int getExpireIn() {
        return expireIn;
    }

    public int getRefreshIn() {
        return refreshIn;
    }

    public void setErrorReturn(boolean errorReturn) {
        this.errorReturn = errorReturn;
    }
}
