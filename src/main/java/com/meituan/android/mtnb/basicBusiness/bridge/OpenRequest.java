/*
 * Parses open args into OpenRequestData and returns it with status 10. If parsing fails, it
 * returns the error string "openData null" and the status stays 11.
 */
package com.meituan.android.mtnb.basicBusiness.bridge;

import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.BaseDataHandler;

public class OpenRequest extends BaseDataHandler {

    @Override
    protected Object handle(JsMessage request) {
        request.setStatus(11);

        Object checkResult;
        OpenRequestData openRequestData = null;

        try {
            // Exceptions from malformed JSON are swallowed; a null result covers both that case
            // and empty args.
            openRequestData = new com.google.gson.Gson().fromJson(jsMessage.getArgs(), OpenRequestData.class);
        } catch (Exception e) {
            // skip.
        }

        if (openRequestData == null) {
            checkResult = "openData null";
        } else {
            // The parsed data is the result as is; the url and animation are not checked here.
            checkResult = openRequestData;
            request.setStatus(10);
        }

        return checkResult;
    }

    public static class OpenRequestData {

        String animation;

        String url;

        public void setUrl(String url) {
            this.url = url;
        }

        public String getAnimation() {
            return animation;
        }

        public String getUrl() {
            return url;
        }
    }
}
