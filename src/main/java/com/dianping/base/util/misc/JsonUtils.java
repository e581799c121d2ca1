/*
 * Wraps org.json lookups so that they never throw. Each getter returns a fixed fallback when the
 * container is null or the key or index cannot be read. A failed read also prints the exception's
 * stack trace. Both parseJson overloads turn unparsable text into an empty JSONObject.
 */
package com.dianping.base.util.misc;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static boolean getBoolean(JSONObject json, String key) {
        boolean ret = false;
        if (json != null) {
            try {
                ret = json.getBoolean(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static Long getLong(JSONObject json, String key) {
        // The fallback is 0, and the result is never null because the primitive from getLong is
        // boxed.
        Long l = new Long(0);
        if (json == null)
            return l;
        else
            try {
                l = json.getLong(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return l;
    }

    public static double getDouble(JSONObject json, String key) {
        double ret = 0;
        if (json != null) {
            try {
                ret = json.getDouble(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static double getDoubleOrDefault(JSONObject json, String key) {
        // The lookup matches getDouble, but the fallback is -1 instead of 0, so a caller can tell
        // a missing value from a stored 0 when -1 cannot occur.
        double ret = -1;
        if (json != null) {
            try {
                ret = json.getDouble(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
    

    public static int getInt(JSONObject json, String key) {
        int ret = 0;
        if (json != null) {
            try {
                ret = json.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static JSONObject getJSONObject(JSONObject json, String key) {
        // The result is null on failure, so check it before chaining further lookups.
        JSONObject ret = null;
        if (json != null) {
            try {
                ret = json.getJSONObject(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static String getString(JSONObject json, String key) {
        // An empty string, not null, is returned when the object is null or the key cannot be
        // read.
        String ret = "";
        try {
            if (json == null) {
                ret = "";
            } else {
                ret = json.getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static JSONArray getJSONArray(JSONObject json, String key) {
        JSONArray ret = null;
        if (json != null) {
            try {
                ret = json.getJSONArray(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static JSONObject getJSONObject(JSONArray array, int i) {
        // An index out of range or an element that is not an object returns null.
        JSONObject ret = null;
        if (array != null) {
            try {
                ret = array.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static JSONObject parseJson(byte[] bytes) {
        String content = "";
        if (bytes != null) {
            // The bytes are decoded with the platform default charset. Null bytes give empty text,
            // which fails to parse and yields an empty object.
            content = new String(bytes);
        }
        // This starting value keeps the result non-null when parsing fails.
        JSONObject object = new JSONObject();
        try {
            object = new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public static JSONObject parseJson(String str) {
        JSONObject object = new JSONObject();
        try {
            object = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

}
