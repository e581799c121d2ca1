/*
 * Concrete host with no behaviour of its own. Each constructor passes straight to BaseHost, so
 * registration with QBService and controller creation happen exactly as they do there.
 */
package com.dianping.quakerbird.controller.host;

import android.content.Context;

import org.json.JSONObject;

/**
 * 默认的实现
 */
public class DefaultHost extends BaseHost {

    public DefaultHost(Context context, String pageId, int[] ids, final JSONObject initData, final JSONObject options, String cfName) {
        super(context, pageId, ids, initData, options, cfName);
    }

    public DefaultHost(Context context, String pageId, int[] ids, final JSONObject initData, final JSONObject options) {
        super(context, pageId, ids, initData, options);
    }

    public DefaultHost(Context context, String pageId, int[] ids,
                       final JSONObject initData) {
        super(context, pageId, ids, initData);
    }

    /**
     * Leaves initData and options null, so the controller is created with two null arguments and
     * the default page name.
     */
    public DefaultHost(Context context, String pageId, int[] ids) {
        super(context, pageId, ids);
    }
}
