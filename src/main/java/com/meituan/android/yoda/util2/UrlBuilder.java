/*
 * Builds the general page URL from the configured base URL and maps YodaConfig's numeric
 * environment to a name.
 */
package com.meituan.android.yoda.util2;

import com.meituan.android.yoda.provider.YodaConfig;

public class UrlBuilder {
    private static final String ENV_DEV = "dev";
    private static final String ENV_MEITUAN = "meituan";
    private static final String ENV_PROD = "prod";
    private static final String ENV_STAGING = "staging";

    public static String buildGeneralPageUrl(String requestCode, String action, String theme) {
        String env;
        switch (YodaConfig.getInstance().getEnvironment()) {
            case 1:
                env = ENV_PROD;
                break;
            case 2:
                env = ENV_STAGING;
                break;
            case 3:
                env = ENV_DEV;
                break;
            // 0 and any value other than 1, 2 or 3 fall back to ENV_MEITUAN.
            default:
                env = ENV_MEITUAN;
                break;
        }
        // The base URL must end in a slash. Values are appended unencoded, and a null becomes
        // "null". For example, environment 2 with requestCode abc gives
        // …requestCode=abc&action=…&env=staging&theme=…&succCallbackKNBFun=yodaWebCallback.
        return new StringBuilder(YodaConfig.getInstance().getBaseUrl()).append("v2/app/general_page?").append("requestCode").append("=").append(requestCode).append("&").append("action").append("=").append(action).append("&").append("env").append("=").append(env).append("&").append("theme").append("=").append(theme).append("&").append("succCallbackKNBFun").append("=").append("yodaWebCallback").toString();
    }
}
