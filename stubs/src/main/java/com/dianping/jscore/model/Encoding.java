// Stand-in for the JS engine binding's Encoding: an object handed to scripts as its JSON form and its native functions.
package com.dianping.jscore.model;

import com.dianping.jscore.JavaScriptInterface;

import org.json.JSONObject;

public interface Encoding {

    String[] getFunctionNames();

    JavaScriptInterface[] getFunctions();

    JSONObject encode();
}
