package com.meituan.android.common.statistics.utils;

import java.util.Map;

import org.json.JSONObject;

public class JsonUtils {

    /**
     * Nested maps and lists become JSON objects and arrays.
     */
    public static String toJsonString(Map<String, ?> map) {
        return new JSONObject(map).toString();
    }
}
