/*
 * Keeps NormalLoader's acceptance and 5-minute cacheValidTime but rejects every cached fix or
 * point, just as "mark" results are rejected. Only non-cached, non-"mark" results avoid rejection.
 */
package com.meituan.android.common.locate.loader.strategy;

import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.MtLocationInfo;

/**
 * useCache策略，缓存结果同mark结果一样处理
 */
public class UseCacheLoader extends NormalLoader {
    public UseCacheLoader() {
        super(LocationLoaderFactory.LoadStrategy.useCache);

    }

    @Override
    public boolean isRejectedLocation(LocationInfo mtLocation) {
        return super.isRejectedLocation(mtLocation) || mtLocation.isCached;
    }

    @Override
    public boolean isRejectedPoint(MtLocationInfo mtGpsStatus) {
        return super.isRejectedPoint(mtGpsStatus) || mtGpsStatus.isCached;
    }


}
