/*
 * Opens an image viewer screen through an implicit intent, passing either a list of images with a
 * start index or a single image. When the viewer returns, each name it sends back is reported to
 * the page as a separate "del" callback. JSON errors while reading the list send an error message
 * instead.
 */
package com.dianping.base.web.js;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dianping.titans.js.handlers.BaseJsHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowImageListJsHandle extends BaseJsHandler {
    /**
     * Request code that onActivityResult matches to recognise this viewer's result.
     */
    int showImageListJsCode = 102;

    @Override
    public void exec() {
        try {
            String names[];
            String imgurls[];
            int index = 0;
            // Editing is off unless the page passes "editable": true.
            boolean isEditable = jsBean().argsJson.optBoolean("editable", false);
            if (jsBean().argsJson.has("imageList")) {
                JSONArray jsArray = jsBean().argsJson.getJSONArray("imageList");
                names = new String[jsArray.length()];
                imgurls = new String[jsArray.length()];
                for(int i = 0 ; i < jsArray.length(); i++) {
                    // getString throws if an entry has no "name" or "url", which aborts the whole
                    // call into the error callback.
                    names[i] = ((JSONObject)jsArray.get(i)).getString("name");
                    imgurls[i] = ((JSONObject)jsArray.get(i)).getString("url");
                    // An entry with an empty url falls back to its name as the image address.
                    if(TextUtils.isEmpty(imgurls[i])) {
                        imgurls[i] = ((JSONObject)jsArray.get(i)).getString("name");
                    }
                }
                // A missing "index" throws, so no viewer is opened and a failure callback is sent.
                index = jsBean().argsJson.getInt("index");
            } else {
                // Single-image branch: index stays 0, and missing keys become empty strings
                // because optString is used.
                names = new String[1];
                names[0] = jsBean().argsJson.optString("name");
                imgurls = new String[1];
                imgurls[0] = jsBean().argsJson.optString("url");
            }

            Intent imgintent = new Intent(Intent.ACTION_VIEW, Uri.parse("jla://showimagelist"));
            imgintent.putExtra("url", imgurls);
            imgintent.putExtra("name", names);
            imgintent.putExtra("index", index);
            imgintent.putExtra("editable", isEditable);
            // The outcome comes back later through onActivityResult with showImageListJsCode.
            jsHost().startIntentForResult(imgintent, showImageListJsCode);
        } catch (JSONException jexp) {
            jexp.printStackTrace();
            jsCallbackErrorMsg(jexp.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == showImageListJsCode) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Names returned by the viewer; a null or empty list sends no callback at all.
                ArrayList<String> delNames = data.getStringArrayListExtra("name");
                if (delNames != null && delNames.size() > 0) {
                    try {
                        JSONObject jsonBean = new JSONObject();
                        jsonBean.put("action", "del");
                        jsonBean.put("status", "success");
                        // The same JSON object is reused, and "name" is overwritten on each pass,
                        // so the page gets one callback per returned name.
                        for (int i = 0; i < delNames.size(); i++) {
                            jsonBean.put("name", delNames.get(i));
                            jsCallback(jsonBean);
                        }
                    } catch (JSONException jexp) {
                        // If building the JSON fails, a bare callback is sent instead.
                        jsCallback();
                    }

                }
            }
        }
    }
}
