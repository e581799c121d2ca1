package com.dianping.titans.js;

import org.json.JSONObject;

/**
 * Plain holder with no validation; any field, argsJson included, may be null.
 */
public class JsBean {
    public String callbackId;
    public String requestId;
    public String method;
    public String version;
    public JSONObject argsJson;
}
