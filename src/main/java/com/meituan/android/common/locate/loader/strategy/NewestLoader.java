/*
 * Accepts only fixes and GPS points whose gotTime is strictly later than loadTime. loadTime is an
 * elapsed-realtime mark set at construction and moved forward by resetLoadTime. Anything obtained
 * before that mark is refused, cached or not. Rejection rules and cache times are inherited from
 * NormalLoader.
 */
package com.meituan.android.common.locate.loader.strategy;

import android.os.SystemClock;

import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.MtLocationInfo;
import com.meituan.android.common.locate.util.LogUtils;

/**
 * 获取最新结果，即创建loader以后的第一个结果
 *
 */
public class NewestLoader extends NormalLoader {
    private long loadTime;

    public NewestLoader() {
        super(LocationLoaderFactory.LoadStrategy.newest);
        loadTime = SystemClock.elapsedRealtime();
    }

    /**
     * Makes every result obtained up to now unacceptable. Example: a reset at 10000 ms refuses a
     * fix with gotTime 9999 and accepts one with gotTime 10001.
     */
    public void resetLoadTime() {
        loadTime = SystemClock.elapsedRealtime();
    }

    @Override
    public boolean isAcceptableLocation(LocationInfo mtLocation) {
        LogUtils.d("loadTime: " + loadTime + " locationGotTime: " + mtLocation.gotTime + " isCachedLocation: " + mtLocation.isCached);
        // The comparison is strict, so a result stamped in the same millisecond as loadTime is
        // refused.
        return mtLocation.gotTime > loadTime;
    }

    @Override
    public boolean isAcceptablePoint(MtLocationInfo mtGpsStatus) {
        LogUtils.d("loadTime: " + loadTime + " locationGotTime: " + mtGpsStatus.gotTime + " isCacheMtLocation: " + mtGpsStatus.isCached);
        return mtGpsStatus.gotTime > loadTime;
    }
}
