/*
 * Shared compile-time constants: numeric codes, string keys, base URLs, type levels and business
 * names. Java inlines these values into every class that uses them, so a changed value takes
 * effect only after those classes are recompiled.
 */
package com.meituan.android.yoda.util2;

public final class YodaConstants {
    public static final int CODE_121000 = 121000;
    public static final int CODE_1210000 = 1210000;
    public static final int CODE_FOUR = 4;
    public static final int CODE_INVALID = -1;
    /**
     * Equals Integer.MIN_VALUE + 1.
     */
    public static final int CODE_UNKNOWN = -2147483647;
    /**
     * The string constants are exact, case-sensitive texts. PIC_INFO keeps its capital P, and
     * KEY_ACTION and KEY_THEME hold the same text as the query names UrlBuilder writes.
     */
    public static final String FEVERSION = "feVersion";
    public static final String SOURCE = "source";
    public static final String KEY_ACTION = "action";
    public static final String KEY_BEHAVIOR = "behavior";
    public static final String KEY_FINGERPRINT = "fingerprint";
    public static final String KEY_ID = "id";
    public static final String KEY_LIST_INDEX = "listIndex";
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_CAPTCHA_CODE = "captchacode";
    public static final String GEOLOCATION = "geolocation";
    public static final String BIRTHDAY = "birthday";
    public static final String SWITCH_TEXT = "switchText";
    public static final String VOICE_CODE = "voicecode";
    public static final String PURCHASED_DEAL = "purchaseddeal";
    public static final String PIC_INFO = "Picinfo";
    public static final String PROMPT = "prompt";
    public static final String KEY_NEXT_VERIFY_METHOD_ID = "nextVerifyMethodId";
    public static final String KEY_AUTO_SEND = "autoSend";
    public static final String KEY_THEME = "theme";
    public static final String KEY_TYPE = "type";
    public static final String KEY_FIRST_TYPE = "first_type";
    public static final String KEY_RISK_LEVEL = "riskLevel";
    public static final String KEY_REQUEST_CODE = "request_code";
    public static final String KEY_RESPONSE_CODE = "response_code";
    public static final String KEY_WENVIEW_URL = "wenview_url";
    /**
     * Each base URL ends with a slash, so a relative path can be appended directly, as UrlBuilder
     * does with the configured base URL.
     */
    public static final String BASE_URL = "https://verify.vendor.example/";
    public static final String BASE_URL_TEST = "https://verify-test.vendor.example/";
    public static final String BASE_URL_DEV = "http://verify.inf.dev.vendor-internal.example/";
    public static final String BASE_URL_PPE = "http://verify.inf.ppe.vendor-internal.example/";
    public static final String BASE_URL_TEST_SANKUAI = "http://verify.inf.test.vendor-internal.example/";
    /**
     * TYPE_NONE, TYPE_ONE and TYPE_TWO run 0, 1, 2.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    /**
     * The BIZ_ values are lowercase; BIZ_MEITUAN holds the same text as UrlBuilder's ENV_MEITUAN.
     */
    public static final String BIZ_MEITUAN = "meituan";
    public static final String BIZ_WAIMAI = "waimai";
    public static final String BIZ_MAOYAN = "maoyan";
    public static final String BIZ_DIANPING = "dianping";
    public static final String BIZ_PAY = "pay";
}
