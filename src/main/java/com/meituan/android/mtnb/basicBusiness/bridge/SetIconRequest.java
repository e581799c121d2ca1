/*
 * Parses setIcon args, which must be a bare JSON array of icon objects, into IconListData. The
 * array is wrapped as {"icons": [...]} so Gson can fill the list field. The status becomes 10 with
 * the data, or 11 with null.
 */
package com.meituan.android.mtnb.basicBusiness.bridge;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.BaseDataHandler;

import java.util.List;

public class SetIconRequest extends BaseDataHandler {

    @Override
    protected Object handle(JsMessage request) {
        IconListData data = null;

        try {
            JsonParser parser = new JsonParser();
            // getAsJsonArray throws when the args are an object or a primitive, which lands in the
            // catch and yields null.
            JsonArray json = parser.parse(jsMessage.getArgs()).getAsJsonArray();
            JsonObject wap = new JsonObject();
            // Example: [{"name":"share","url":"a.png"}] becomes
            // {"icons":[{"name":"share","url":"a.png"}]}, which gives one IconData.
            wap.add("icons", json);
            data = new com.google.gson.Gson().fromJson(wap, IconListData.class);
        } catch (Exception e) {
            // skip.
        }

        // An empty array still produces non-null data with an empty list, so it counts as success.
        request.setStatus(data != null ? 10 : 11);

        return data;
    }

    public interface IconListener {

        void onIconList(IconListData iconDataList);
    }

    public static class IconListData {

        List<IconData> icons;

        public List<IconData> getIcons() {
            return icons;
        }
    }

    /**
     * One entry of the array. Fields are filled from the JSON keys of the same name, and missing
     * keys stay null.
     */
    public static class IconData {
        /**
         * icon name.
         */
        String name;

        /**
         * icon url.
         */
        String url;

        /**
         * icon type.
         */
        String type;

        /**
         * icon selected url.
         */
        String selectedUrl;

        /**
         * icon selected type.
         */
        String selectedType;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getSelectedUrl() {
            return selectedUrl;
        }

        public void setSelectedUrl(String selectedUrl) {
            this.selectedUrl = selectedUrl;
        }

        public String getSelectedType() {
            return selectedType;
        }

        public void setSelectedType(String selectedType) {
            this.selectedType = selectedType;
        }
    }
}
