/*
 * Narrows its parent's 15 s recency window. A fix passes only if the parent accepts it and it
 * either comes from the "mars" provider or was obtained more than 3000 ms ago. "mars" fixes are
 * also the only ones reported as rejected.
 */
package com.meituan.android.common.locate.loader.strategy;

import android.os.SystemClock;

import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.LocationLoaderFactory;

/**
 * 在近期结果中，非mars的结果需要获取超过3秒以后才接收
 */
public class AccurateLoader extends RecentLoader {
    public AccurateLoader() {
        super(LocationLoaderFactory.LoadStrategy.accurate);
    }

    @Override
    public boolean isAcceptableLocation(LocationInfo mtLocation) {
        // Example: a non-"mars" fix obtained 2 s ago fails the 3000 ms test. One obtained 5 s ago
        // passes, since it is still under the parent's 15 s limit.
        return super.isAcceptableLocation(mtLocation) &&
                (
                        "mars".equals(mtLocation.location.getProvider())
                                ||
                                (SystemClock.elapsedRealtime() - mtLocation.gotTime) > 3000
                );
    }

    @Override
    public boolean isRejectedLocation(LocationInfo mtLocation) {
        return mtLocation == null || mtLocation.location == null ? false : "mars".equals(mtLocation.location.getProvider());
    }
}
