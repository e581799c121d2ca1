/*
 * Deprecated dispatcher whose open, close and event hooks all do nothing.
 */
package com.sankuai.meituan.android.knb.monitor;

@Deprecated
public class EventDispatcher {

    public void onOpen(String url) {

    }

    public void onClose(String originUrl) {

    }

    public void onEvent(String url) {

    }

}
