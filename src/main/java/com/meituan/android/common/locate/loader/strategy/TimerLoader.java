package com.meituan.android.common.locate.loader.strategy;

import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.LocationLoaderFactory;

/**
 * 定时策略的loader，基本与RecentLoader相同
 */
public class TimerLoader extends RecentLoader {
    public TimerLoader() {
        super(LocationLoaderFactory.LoadStrategy.timer);
    }

    @Override
    public boolean isRejectedLocation(LocationInfo mtLocation) {
        // A null info or null location is not rejected, only "mark" fixes are. Acceptance is
        // RecentLoader's 15 s window.
        return mtLocation == null || mtLocation.location == null ? false : "mark".equals(mtLocation.location.getProvider());
    }
}
