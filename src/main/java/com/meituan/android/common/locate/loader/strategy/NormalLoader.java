/*
 * Default strategy. Results from the "mark" provider are rejected, and fixes whose extras carry
 * from="offline" are never accepted. Cached results pass only while younger than a maximum age:
 * cacheMaxValidTime for "mark" results and cacheValidTime (5 minutes here) for others. Non-cached
 * results pass the age test unconditionally. Subclasses reuse these rules, changing cacheValidTime
 * or overriding single checks.
 */
package com.meituan.android.common.locate.loader.strategy;

import android.os.Bundle;
import android.os.SystemClock;

import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.MtLocationInfo;
import com.meituan.android.common.locate.loader.AbstractLocationLoader;

/**
 * 默认
 */
public class NormalLoader extends AbstractLocationLoader {
    public NormalLoader() {
        super(LocationLoaderFactory.LoadStrategy.normal);
        // 5 * 60 * 1000 = 300000 ms; the long suffix keeps the product in long arithmetic.
        cacheValidTime = 5 * 60 * 1000L;
    }

    public NormalLoader(LocationLoaderFactory.LoadStrategy strategy) {
        super(strategy);
        cacheValidTime = 5 * 60 * 1000L;
    }

    @Override
    public boolean isRejectedLocation(LocationInfo mtLocation) {
        // Reads location.getProvider() without a null check, so callers must pass an info with a
        // non-null location.
        return "mark".equals(mtLocation.location.getProvider());
    }

    @Override
    public boolean isRejectedPoint(MtLocationInfo mtGpsStatus) {
        return "mark".equals(mtGpsStatus.location.getProvider());
    }

    @Override
    public boolean isAcceptableLocation(LocationInfo mtLocation) {
        // A missing location or missing extras simply skips the offline test rather than refusing
        // the fix.
        if (mtLocation.location != null) {
            Bundle bundle = mtLocation.location.getExtras();
            if (bundle != null) {
                String from = bundle.getString("from");
                if ("offline".equals(from)) {
                    return false;
                }
            }
        }
        if (mtLocation.isCached) {
            if ("mark".equals(mtLocation.location.getProvider())) {
                // Example: a cached non-"mark" fix obtained 200 s ago passes (200000 < 300000);
                // one obtained 6 minutes ago fails.
                return (SystemClock.elapsedRealtime() - mtLocation.gotTime) < cacheMaxValidTime;
            } else {
                return (SystemClock.elapsedRealtime() - mtLocation.gotTime) < cacheValidTime;
            }
        }
        return true;
    }

    @Override
    public boolean isAcceptablePoint(MtLocationInfo mtGpsStatus) {
        // Points have no offline check and go straight to the same cache-age rule as fixes.
        if (mtGpsStatus.isCached) {
            if ("mark".equals(mtGpsStatus.location.getProvider())) {
                return (SystemClock.elapsedRealtime() - mtGpsStatus.gotTime) < cacheMaxValidTime;
            } else {
                return (SystemClock.elapsedRealtime() - mtGpsStatus.gotTime) < cacheValidTime;
            }
        }
        return true;
    }

}
