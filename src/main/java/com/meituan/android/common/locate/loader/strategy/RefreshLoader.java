/*
 * Refresh strategy built directly on AbstractLocationLoader. createTime is stamped once at
 * construction, and a result passes if it is not cached or was obtained after that stamp. Fixes
 * tagged from="offline" in their extras are refused first. "mark" provider fixes are rejected,
 * while points are never rejected. There is no cache age limit: a cached result obtained before
 * creation never passes, and one obtained after always does.
 */
package com.meituan.android.common.locate.loader.strategy;

import android.os.Bundle;
import android.os.SystemClock;

import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.MtLocationInfo;
import com.meituan.android.common.locate.loader.AbstractLocationLoader;
import com.meituan.android.common.locate.util.LogUtils;

/**
 * 刷新策略，只接收非缓存结果或创建loader以后得到的结果，不接收离线定位结果
 */
public class RefreshLoader extends AbstractLocationLoader {
    /**
     * Declared final, so unlike NewestLoader's loadTime it cannot be moved; a fresh loader is
     * needed for a new cut-off.
     */
    private final long createTime;

    public RefreshLoader() {
        super(LocationLoaderFactory.LoadStrategy.refresh);
        createTime = SystemClock.elapsedRealtime();
    }

    @Override
    public boolean isRejectedLocation(LocationInfo mtLocation) {
        return "mark".equals(mtLocation.location.getProvider());
    }

    @Override
    public boolean isRejectedPoint(MtLocationInfo mtGpsStatus) {
        return false;
    }

    @Override
    public boolean isAcceptableLocation(LocationInfo mtLocation) {
        LogUtils.d("Refresh isCachedLocation : " + mtLocation.isCached);
        LogUtils.d("Refresh locationGotTime : " + mtLocation.gotTime + " createTime : " + createTime);
        // The offline test runs before the cache test, so an offline fix is refused even when it
        // is fresh.
        if (mtLocation.location != null) {
            Bundle bundle = mtLocation.location.getExtras();
            if (bundle != null) {
                String from = bundle.getString("from");
                if ("offline".equals(from)) {
                    return false;
                }
            }
        }
        // 不是缓存结果，或者结果的gotTime晚于这个loader创建时间
        return (!mtLocation.isCached) || mtLocation.gotTime > createTime;
    }

    @Override
    public boolean isAcceptablePoint(MtLocationInfo mtGpsStatus) {
        LogUtils.d("Refresh isCacheMtLocation : " + mtGpsStatus.isCached);
        LogUtils.d("Refresh locationGotTime : " + mtGpsStatus.gotTime + " createTime : " + createTime);
        // Example: with createTime 5000, a cached point obtained at 4000 fails and one obtained at
        // 6000 passes. A non-cached point passes whatever its time.
        return (!mtGpsStatus.isCached) || mtGpsStatus.gotTime > createTime;
    }

}
