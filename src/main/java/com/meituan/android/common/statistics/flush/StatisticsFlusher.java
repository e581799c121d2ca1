package com.meituan.android.common.statistics.flush;

import android.content.Context;

import com.meituan.android.common.statistics.Statistics;

/**
 * Uploads the pending events, as when the user leaves a page.
 */
public class StatisticsFlusher {

    public static void flush(Context context) {
        Statistics.flush();
    }
}
