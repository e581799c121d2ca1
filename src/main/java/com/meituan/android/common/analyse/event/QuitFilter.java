/*
 * Accepts only events named exactly "quit"; case matters, and a null name is rejected.
 */
package com.meituan.android.common.analyse.event;

import com.meituan.android.common.analyse.callback.EventFilter;
import com.meituan.android.common.analyse.event2.AnalyseEvent;

public class QuitFilter implements EventFilter {

    @Override
    public boolean accept(AnalyseEvent event) {
        return "quit".equals(event.getEventName());
    }

}
