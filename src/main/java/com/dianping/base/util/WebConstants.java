/*
 * Two shared string constants whose values name an intent action and a settings store.
 */
package com.dianping.base.util;

public class WebConstants {
    public static final java.lang.String injectJsWeinreAction = "Intent.Action.Web_InjectJs_Weinre";
    public static final java.lang.String jsBridgeSettingsName = "webview_jsbridge_settings";
}
