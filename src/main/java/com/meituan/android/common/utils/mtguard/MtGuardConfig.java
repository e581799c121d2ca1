/*
 * Holds static settings shared across the SDK: the gateway host, port and signing path, a mutable
 * test-mode flag, and a mapping from the content-type enum to a MIME string. HostConfig picks the
 * host at call time from that flag.
 */
package com.meituan.android.common.utils.mtguard;

import com.meituan.android.common.utils.mtguard.network.MTGContentType;

public class MtGuardConfig {

    public static final String sdkName = "MTGuard";
    public static final String sdkVersion = "v3.2.3";
    public static final String host = "security-gateway.example";
    public static final int port = 443;
    public static final String signPath = "/sign/v2";
    private static final String plainTextMimeType = "text/plain; charset=ISO-8859-1";
    private static final String jsonMimeType = "application/json";

    /**
     * Read afresh by each getHost call, so changing it at runtime changes which host later callers
     * get.
     */
    public static Boolean testMode = false;


    /**
     * Any constant other than application_json falls back to the plain-text type; a null argument
     * throws from the enum switch.
     */
    public static String toMimeType(MTGContentType contentType) {
        String mimeType = plainTextMimeType;
        switch (contentType) {
            case plain_text:
                mimeType = plainTextMimeType;
                break;
            case application_json:
                mimeType = jsonMimeType;
                break;
            default:
                break;
        }
        return mimeType;
    }

    public static class HostConfig {
        public static String testHost = "10.21.166.167";

        public static int proxyPort = 8080;
        public static final String fingerprintKey = "fingerprintID";
        public static final String dfpPrefix = "dfp_";
        public static final String unknownValue = "unknown";

        public static String getHost() {
            return MtGuardConfig.testMode ? testHost : host;
        }
    }
}
