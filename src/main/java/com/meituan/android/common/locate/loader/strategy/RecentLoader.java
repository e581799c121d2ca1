/*
 * Replaces NormalLoader's fix acceptance with a pure age test. Any fix, whatever its provider,
 * extras or cache flag, passes only if obtained less than 15000 ms ago. Both constructors set
 * gpsMinDistance to 0. GPS points still use NormalLoader's cache rules, now with the 15 s
 * cacheValidTime.
 */
package com.meituan.android.common.locate.loader.strategy;

import android.os.SystemClock;

import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.LocationLoaderFactory;

/**
 * 只接收15秒以内获取的结果
 */
public class RecentLoader extends NormalLoader {
    public RecentLoader() {
        super(LocationLoaderFactory.LoadStrategy.instant);
        gpsMinDistance = 0;
        cacheValidTime = 15 * 1000;
    }

    public RecentLoader(LocationLoaderFactory.LoadStrategy strategy) {
        super(strategy);
        gpsMinDistance = 0;
        cacheValidTime = 15 * 1000;
    }

    @Override
    public boolean isAcceptableLocation(LocationInfo mtLocation) {
        return (SystemClock.elapsedRealtime() - mtLocation.gotTime) < cacheValidTime;

    }
}
