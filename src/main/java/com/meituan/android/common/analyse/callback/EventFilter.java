/*
 * Declares one predicate that decides whether an AnalyseEvent is accepted.
 */
package com.meituan.android.common.analyse.callback;

import com.meituan.android.common.analyse.event2.AnalyseEvent;

public interface EventFilter {
	boolean accept(AnalyseEvent event);
}
