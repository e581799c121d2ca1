/*
 * Contract for turning an event object of type T into JSON and for reading a string out of a Uri.
 * EventKeys collects the key strings used for those event fields.
 */
package com.meituan.android.common.statistics.web;

import android.net.Uri;

import org.json.JSONObject;

public interface EventMapper<T> {
    class EventKeys {
        public static final String eventType = "event_type";
        public static final String index = "index";
        public static final String elementId = "element_id";
        public static final String val = "val_val";
        public static final String cid = "val_cid";
        public static final String bid = "val_bid";
        public static final String act = "val_act";
        public static final String lab = "val_lab";
        public static final String name = "nm";
        public static final String ref = "val_ref";
        public static final String seq = "seq";
    }

    JSONObject toJson(T t);

    String parseUri(Uri uri);
}
