/*
 * Callback that receives one JSON object as the result of an operation.
 */
package com.meituan.android.common.unionid.oneid.callback;

import org.json.JSONObject;

public interface ResultCallback {
    void onResult(JSONObject json);
}
