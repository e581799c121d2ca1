/*
 * A single callback that receives one analytics event.
 */
package com.meituan.android.common.analyse.event;

import com.meituan.android.common.analyse.event2.AnalyseEvent;

public interface EventListener {
    public void onEvent(AnalyseEvent event);
}
