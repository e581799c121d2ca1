/*
 * Contract for types that fill their own public fields from a JSON object.
 */
package com.dianping.titansmodel.params;

import org.json.JSONObject;

public interface JsonModel {
    public void readFromJson(JSONObject jsonObject);
}
