package com.dianping.titans.js;

import org.json.JSONObject;

/**
 * Plain holder with no validation; any field, params included, may be null.
 */
public class JsBean {
    public String callbackId;
    public String requestId;
    public String apiName;
    public String version;
    public JSONObject params;
}
