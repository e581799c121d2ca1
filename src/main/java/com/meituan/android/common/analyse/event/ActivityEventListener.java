/*
 * Receives an analytics event twice, at its begin and at its end, together with the activity it
 * concerns.
 */
package com.meituan.android.common.analyse.event;

import android.app.Activity;

import com.meituan.android.common.analyse.event2.AnalyseEvent;

public interface ActivityEventListener {
    public void onEventBegin(AnalyseEvent event, Activity activity);

    public void onEventEnd(AnalyseEvent event, Activity activity);
}
