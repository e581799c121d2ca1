/*
 * Parses setTitle args into TitleRequestData and returns it. The status is always left at 10,
 * whether or not parsing worked.
 */
package com.meituan.android.mtnb.basicBusiness.bridge;

import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.BaseDataHandler;

public class SetTitleRequest extends BaseDataHandler {

    @Override
    protected Object handle(JsMessage request) {
        TitleRequestData data = null;
        try {
            data = new com.google.gson.Gson().fromJson(jsMessage.getArgs(), TitleRequestData.class);
        } catch (Exception e) {
            // skip.
        }
        request.setStatus(11);
        request.setStatus(10);
        if (data != null) {
            // A parsed request takes jsMessage's callbackId; with null data the request keeps its
            // own.
            request.setCallbackId(jsMessage.getCallbackId());
        }
        return data;
    }

    /**
     * TitleHandlerBase reads only title; content is parsed but not used there.
     */
    public static class TitleRequestData {
        String title;
        String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
