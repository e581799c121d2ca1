/*
 * Accepts only events whose name is exactly "order" or "pay"; an event with a null name is
 * rejected.
 */
package com.meituan.android.common.analyse.event;

import com.meituan.android.common.analyse.callback.EventFilter;
import com.meituan.android.common.analyse.event2.AnalyseEvent;

public class OrderPayFilter implements EventFilter {

    @Override
    public boolean accept(AnalyseEvent event) {
        return "order".equals(event.getEventName()) || "pay".equals(event.getEventName());
    }
}
