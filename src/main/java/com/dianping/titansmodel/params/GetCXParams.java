/*
 * readFromJson reads nothing, so getCX stays null after construction until other code assigns it.
 */
package com.dianping.titansmodel.params;

import com.dianping.titansmodel.TTGetCX;

import org.json.JSONObject;

public final class GetCXParams implements JsonModel {
    public TTGetCX getCX;

    /**
     * Ignores its argument.
     */
    @Override
    public void readFromJson(JSONObject jsonObject) {
    }

    public GetCXParams() {
    }

    public GetCXParams(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }
}
