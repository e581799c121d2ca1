/*
 * Starts the host app's share screen through an ACTION_VIEW deep link, carrying the share content
 * and options as Intent extras. When a listener is given, share stores it in a map under a string
 * code and puts that code in the Intent. The receiving side can then fetch it back through
 * getAndRemoveListenerObject. The map is guarded by the instance lock in both accessors.
 */
package com.dianping.picassomodule.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ShareManager {
    /**
     * Each channel constant is a distinct single bit, from 0x01 up to 0x80, so no two share a bit.
     */
    public static final int SCRIPT_WEIXIN = 0x01;
    public static final int SCRIPT_WEIXIN_FRIENDS = 0x02;
    public static final int SCRIPT_SINA = 0x04;
    public static final int SCRIPT_QQ = 0x08;
    public static final int SCRIPT_QZONE = 0x10;
    public static final int SCRIPT_SMS = 0x20;
    public static final int SCRIPT_MAIL = 0x40;
    public static final int SCRIPT_COPY = 0x80;


    public static final String SHARE_DATA_TITLE = "share_data_title";
    public static final String SHARE_DATA_DESC = "share_data_desc";
    public static final String SHARE_DATA_IMAGE = "share_data_img";
    public static final String SHARE_DATA_URL = "share_data_url";

    public static final String INTENT_SHARE_DATA = "share_data";
    public static final String INTENT_SHARE_LISTENER_CODE = "listenercode";
    public static final String INTENT_SHARE_IS_DIRECT = "isdirect";
    public static final String INTENT_SHARE_ANIMATED = "animated";
    public static final String INTENT_SHARE_TYPE = "share_type";

    private static ShareManager instance;
    private Map<String, Object> listenerObjects;

    public static ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    public void share(Context context, int shareType, String title, String desc, String url, String img, boolean isDirect, boolean animated, ShareListener listener) {
        // PMUtils.isDP() picks the scheme and the path prefix. One branch is scheme-only and the
        // other adds a host and a path, and both end in "pmshare".
        String url_scheme = PMUtils.isDP() ? "dianping" : "imeituan";

        if (PMUtils.isDP()) {
            url_scheme += "://";
        } else {
            url_scheme += "://www.meituan.com/gc/";
        }
        url_scheme += "pmshare";

        // A code of 0 means no listener. Otherwise the listener's hashCode becomes the key as a
        // decimal string, for example 12345 becomes "12345". Two listeners with equal hash codes
        // map to the same key, and the later one replaces the earlier.
        int listenerCode = 0;
        if (listener != null) {
            listenerCode = listener.hashCode();
        }

        Bundle bundleShare = new Bundle();
        bundleShare.putString(SHARE_DATA_TITLE, title);
        bundleShare.putString(SHARE_DATA_DESC, desc);
        bundleShare.putString(SHARE_DATA_IMAGE, img);
        bundleShare.putString(SHARE_DATA_URL, url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_scheme));
        intent.putExtra(INTENT_SHARE_DATA, bundleShare);
        intent.putExtra(INTENT_SHARE_IS_DIRECT, isDirect);
        intent.putExtra(INTENT_SHARE_TYPE, shareType);
        intent.putExtra(INTENT_SHARE_ANIMATED, animated);

        // The listener is registered before startActivity, so it is already in the map when the
        // target screen looks the code up.
        if (listener != null) {
            getInstance().addListenerObject("" + listenerCode, listener);
            intent.putExtra(INTENT_SHARE_LISTENER_CODE, "" + listenerCode);
        }
        context.startActivity(intent);
    }

    /**
     * Ignores an empty code or a null object. Creates the map on first use. A repeated code
     * overwrites the stored object.
     */
    public synchronized void addListenerObject(String listenerCode, Object obj) {
        if (TextUtils.isEmpty(listenerCode) || obj == null) {
            return;
        }
        if (listenerObjects == null) {
            listenerObjects = new HashMap<String, Object>();
        }
        listenerObjects.put(listenerCode, obj);
    }


    /**
     * Removing on read means each stored listener can be fetched at most once. An empty code, or a
     * map never created, returns null.
     */
    public synchronized Object getAndRemoveListenerObject(String listenerCode) {
        if (!TextUtils.isEmpty(listenerCode) && listenerObjects != null) {
            return listenerObjects.remove(listenerCode);
        }
        return null;
    }
}
