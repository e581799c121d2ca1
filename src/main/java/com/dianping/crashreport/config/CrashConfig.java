package com.dianping.crashreport.config;

import org.json.JSONObject;

/**
 * What the app adds to each crash report.
 */
public interface CrashConfig {

    String getAppMapId();

    boolean isDebugMode();

    /**
     * The recently opened URL schemes, one per line.
     */
    String getUrlSchemeLogText();

    /**
     * The fields every report starts from; may be null.
     */
    JSONObject getExtraInfo();
}
