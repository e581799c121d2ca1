// Stand-in for the Tencent QCloud image upload SDK's signature check.
package com.tencent.upload.utils;

public class SignUtils {
    public static final int SIGN_OK = 0;
    public static final int SIGN_INVALID = -1;
    public static final int SIGN_EXPIRED = -2;

    /**
     * A signature is "expiry:nonce" with the expiry in epoch milliseconds.
     */
    public static int checkSign(String appId, String sign) {
        int colon = sign == null ? -1 : sign.indexOf(':');
        if (colon <= 0) {
            return SIGN_INVALID;
        }
        try {
            return Long.parseLong(sign.substring(0, colon)) > System.currentTimeMillis() ? SIGN_OK : SIGN_EXPIRED;
        } catch (NumberFormatException e) {
            return SIGN_INVALID;
        }
    }
}
