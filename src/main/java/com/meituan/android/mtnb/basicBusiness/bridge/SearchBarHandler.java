/*
 * Parses the call's arguments into SearchBarParams with Gson and returns them as the result. The
 * outcome is recorded on the message status: 12 before parsing, 10 once parsing succeeds, and 11
 * if anything is thrown, with the exception text returned as the result.
 */
package com.meituan.android.mtnb.basicBusiness.bridge;

import com.google.gson.Gson;
import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.WebViewJsHandler;

public class SearchBarHandler extends WebViewJsHandler {
    @Override
    protected Object handle(JsMessage msg) {
        msg.setStatus(12);
        Object response;
        try
        {
            Gson gson = new Gson();
            SearchBarParams params = gson.fromJson(jsMessage.getArgs(), SearchBarParams.class);
            msg.setStatus(10);
            response = params;
        }
        catch (Throwable e) {
            msg.setStatus(11);
            response = e.getMessage();
        }
        return response;
    }

    /**
     * Receives parsed search-bar settings. SetSearchBarHandler checks whether the activity
     * implements it.
     */
    public static interface SearchBarListener {
        void onSearchBarSet(SearchBarParams params);
    }

    public static class SearchBarParams {
        int style;
        String text;
        String hint;
        long timestamp;

        public int getStyle() {
            return style;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getHint() {
            return hint;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }
}
