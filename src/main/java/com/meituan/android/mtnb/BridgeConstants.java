/*
 * Holds the string names that web pages and native code share over the JavaScript bridge: module
 * names and action names, which JsBridgeDispatcher matches in pairs, ignoring case, to pick a
 * handler. It also holds host names, fixed codes and service URLs. The values form part of the
 * protocol with page scripts, so changing a value breaks every page that still sends the old
 * string. Renaming a field only affects Java callers.
 */
package com.meituan.android.mtnb;

public class BridgeConstants {

    /*action*/

    //代理转发
    public static final String SEND = "send";

    //鉴权接口
    public static final String LOGIN = "login";
    public static final String LOGOUT = "logout";

    /*NATIVE图片上传下载相关接口*/
    public static final String CHOOSE_IMAGE = "chooseImage";
    public static final String PREVIEW_IMAGE = "previewImage";
    public static final String UPLOAD_IMAGE = "uploadImage";
    public static final String DOWNLOAD_IMAGE = "downloadImage";

    //是否安装客户端
    public static final String IS_INSTALLED_APP = "isInstalledApp";

    //获取网络状态
    public static final String GET_NETWORK_TYPE = "getNetworkType";

    /*webview容器控制*/
    public static final String CLOSE = "close";
    public static final String OPEN = "open";
    public static final String SET_TITLE = "setTitle";
    public static final String SET_HTML_TITLE = "setHtmlTitle";
    public static final String SET_ICON = "setIcon";
    public static final String SET_NAVIGATION_BAR_HIDDEN = "setNavigationBarHidden";
    public static final String SET_BACKGROUND_COLOR = "setBackgroundColor";
    public static final String SET_SCROLL_ENABLED = "setScrollEnabled";
    public static final String SET_BOUNCES_ENABLED = "setBouncesEnabled";
    public static final String SET_STATUS_BAR_STYLE = "setStatusBarStyle";
    /**
     * checkVersion sits among the webview-control actions, but JsBridgeDispatcher routes it under
     * the core module, not the webview module.
     */
    public static final String CHECK_VERSION = "checkVersion";
    public static final String SET_SEARCH_BAR = "setSearchBar";
    public static final String SET_LL_BUTTON = "setLLButton";

    public static final String INVOKE = "invoke";
    public static final String GO = "go";
    public static final String BASIC = "basic";

    //保存数据
    public static final String STORE = "store";
    /**
     * Only retrieve is routed for the storage module, so a storage message carrying store reaches
     * no handler.
     */
    public static final String RETRIEVE = "retrieve";

    /*系统事件*/
    public static final String ALERT = "alert";
    public static final String CONFIRM = "confirm";
    public static final String PROMPT = "prompt";
    public static final String SEND_SMS = "sendSMS";
    public static final String GET_CONTACT_LIST = "getContactList";

    public static final String GET_FINGERPRINT = "getFingerprint";

    /*消息通讯*/
    public static final String SUBSCRIBE = "subscribe";
    public static final String UNSUBSCRIBE = "unsubscribe";
    public static final String PUBLISH = "publish";

    public static final String GET_USER_INFO = "getUserInfo";

    /*域名*/
    public static final String MAIN_DOMAIN = "main-site.example";
    public static final String SECOND_DOMAIN = "second-site.example";
    public static final String INTERNAL_DOMAIN = "internal.example";
    public static final String INTERNAL_INFO_DOMAIN = "internal-info.example";
    public static final String PARTNER_DOMAIN = "partner.example";
    public static final String PARTNER_TEST_DOMAIN = "partner-test.example";
    public static final String PARTNER_STAGING_DOMAIN = "partner-staging.example";

    public static final int CODE_10 = 10;
    public static final int CODE_11 = 11;
    public static final int CODE_12 = 12;

    /**
     * AUTH_URL repeats the host in BASE_URL; keep the two in step if the host changes.
     */
    public static final String AUTH_URL = "https://bridge.example/api/v1/auth";

    /*module*/
    public static final String CORE_MODULE = "core";
    public static final String GEO_MODULE = "geo";
    public static final String PAY_MODULE = "pay";
    public static final String WEBVIEW_MODULE = "webview";
    public static final String SHARE_MODULE = "share";
    public static final String ACCOUNT_MODULE = "account";
    public static final String STAT_MODULE = "stat";
    public static final String PROXY_MODULE = "proxy";
    public static final String MEDIA_MODULE = "media";

    public static final String BASE_URL = "https://bridge.example";

    public static final String STORAGE_MODULE = "storage";

    public static final String NETWORK_MODULE = "network";

    public static final String SYSTEM_MODULE = "system";

    public static final String FINGERPRINT_MODULE = "fingerprint";

    public static final String MESSAGE_MODULE = "message";

    public static final String GET_INFO = "getInfo";

    /*action*/
    public static final String WEBVIEW_INIT = "webviewInit";
    /**
     * INIT under the core module is distinct from WEBVIEW_INIT, because equalsIgnoreCase compares
     * whole strings and "init" never matches "webviewInit".
     */
    public static final String INIT = "init";
    public static final String GET_UA = "getUA";
    public static final String BRIDGE_LOG = "bridgeLog";
    public static final String DELAY = "delay";
    public static final String GET_LOCATION = "getLocation";
    public static final String BRIDGE_GOMAP = "bridgeGomap";
    public static final String GET_CITY = "getCity";
    /*action END*/

}
