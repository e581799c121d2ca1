/*
 * Upload trigger that accepts any event once the event store holds at least 100 rows; the event's
 * own content is ignored.
 */
package com.meituan.android.common.analyse.event;

import com.meituan.android.common.analyse.callback.EventFilter;
import com.meituan.android.common.analyse.event2.AnalyseEvent;

public class UploadThresholdPolicy implements EventFilter {

    private EventStore database;

    public UploadThresholdPolicy(EventStore database) {
        this.database = database;
    }

    @Override
    public boolean accept(AnalyseEvent event) {
        return database.count() >= 100;
    }
}
