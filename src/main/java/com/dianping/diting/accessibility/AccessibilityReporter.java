/*
 * Turns accessibility click events sent by a view into view-click statistics records. As the
 * view's accessibility delegate, it records the event first and then hands it to the default
 * delegate, so normal accessibility handling still runs.
 */
package com.dianping.diting.accessibility;

import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.dianping.diting.DTEventInfo;
import com.dianping.diting.util.ViewTracker;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.Clock;

import java.util.HashMap;

public class AccessibilityReporter extends View.AccessibilityDelegate {

    @Override
    public void sendAccessibilityEvent(View host, int eventType) {
        reportEvent(host, eventType);

        super.sendAccessibilityEvent(host, eventType);
    }

    /**
     * Reports a click event for the view.
     */
    private void reportEvent(View host, int eventType) {
        // Only TYPE_VIEW_CLICKED produces a record; every other event type passes through
        // untouched.
        switch (eventType) {
            case AccessibilityEvent.TYPE_VIEW_CLICKED:
                String actionName = ViewTracker.getViewPageKey(host);
                String viewPath = ViewTracker.getViewPath(host, 2);
                DTEventInfo eventInfo = ViewTracker.getEventInfo(host);

                // fall back to the page key of the context
                if (actionName == null) {
                    actionName = Clock.getPageKey(host.getContext());
                }

                String pageName = null;
                HashMap<String, Object> map = null;

                if (eventInfo != null) {
                    map = new HashMap<String, Object>();
                    eventInfo.toMap(map);
                    pageName = eventInfo.getPageName();
                }

                // A missing or empty page name selects the default channel, otherwise the named
                // channel; the map stays null when the view has no event info.
                if (TextUtils.isEmpty(pageName)) {
                    Statistics.getDefaultChannel().writeViewClick(actionName, viewPath, map);
                } else {
                    Statistics.getChannel(pageName).writeViewClick(actionName, viewPath, map);
                }
        }
    }
}
