/*
 * For each requested scope of the form business.module.method, reports the version of the handler
 * the bridge's router finds, or "0" when there is none. Results are collected in a map keyed by
 * the scope string and returned with code 0 and status 10.
 */
package com.meituan.android.mtnb.basicBusiness.core;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.jsbridge.JsHandler;
import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.WebViewJsHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 探针确认当前是否拥有scope所指定的能力
 * 如拥有，返回版本号；否则返回0
 */
public class ScopeLookupHandler extends WebViewJsHandler {
    @Override
    protected Object handle(JsMessage msg) {
        LookupResult result = new LookupResult();
        if (getBridge() != null) {
            Gson gson = new Gson();
            ScopeParams params = null;
            // Malformed JSON is swallowed and leaves params null, so the result carries an empty
            // map.
            try {
                params = gson.fromJson(jsMessage.getArgs(), ScopeParams.class);
            } catch (Exception e) {
            }
            ValueMap values = new ValueMap(new HashMap<String,String>());
            if (params != null && params.getScopes() != null && params.getScopes().size() > 0) {
                List<String> scopes = params.getScopes();
                for(String scope : scopes) {
                    // TextUtils.split treats its separator as a regex, hence the escaped dot.
                    // "a.b.c" gives three parts, while "a.b" or "a.b.c.d" are skipped and left out
                    // of the map. A duplicate scope overwrites its own entry.
                    String[] parts = TextUtils.split(scope, "\\.");
                    if (parts != null && parts.length == 3) {
                        JsMessage call = new JsMessage();
                        call.setBusinessName(parts[0]);
                        call.setModuleName(parts[1]);
                        call.setMethodName(parts[2]);
                        JsHandler callback = getBridge().getRouter().route(call);
                        values.getValues().put(scope, callback != null?callback.getVersion(): "0");
                    }
                }
            }
            result.values = values;
        }
        msg.setStatus(10);
        result.code = 0;
        // The message is "failed" when no scope produced an entry, including when the bridge is
        // null and values stay null. The code stays 0 either way.
        result.message = result.values != null && result.values.getValues() != null && result.values.getValues().size() > 0 ?
                "success": "failed";

        return result;
    }

    class LookupResult {
        int code;
        String message;
        ValueMap values;
    }

    class ValueMap {
        Map<String, String> values;

        ValueMap(Map<String, String> values) {
            this.values = values;
        }

        Map<String, String> getValues() {
            return values;
        }
    }

    class ScopeParams {
        private List<String> scopes;

        public List<String> getScopes() {
            return scopes;
        }

        public void setScopes(List<String> scopes) {
            this.scopes = scopes;
        }
    }
}
