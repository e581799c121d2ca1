package com.dianping.titansmodel;

import org.json.JSONObject;

/**
 * A model that reads itself from, and writes itself to, a JSON object.
 */
public interface JsonConvertible {
    void readFromJson(JSONObject jsonObject);

    void writeToJson(JSONObject jsonObject);

    JSONObject toJson();
}
