/*
 * Parses a debug-report JSON object into a layout file name, project name and content.
 */
package com.dianping.picassomodule.objects;

import android.text.TextUtils;

import org.json.JSONObject;

public class PicassoDebugData {
    public String layoutFileName;
    public String projectName;
    public String content;

    public static PicassoDebugData parseFromJson(JSONObject json) {
        PicassoDebugData debugData = new PicassoDebugData();
        // A null json gives an object with every field null.
        if (json != null) {
            String jsName = json.optString("layoutFileName");
            if(!TextUtils.isEmpty(jsName)) {
                // Only the text before the first dot is kept, so "list.page.js" becomes "list". A
                // name with no dot is kept whole, and an empty name leaves layoutFileName null.
                int dotIndex = jsName.indexOf(".");
                debugData.layoutFileName = dotIndex >= 0 ? jsName.substring(0, dotIndex) : jsName;
            }
            debugData.projectName = json.optString("projectName");
            debugData.content = json.optString("content");
        }
        return debugData;
    }
}
