/*
 * Declares the filters that accept or reject GPS fixes and cell/wifi points, and the timing
 * getters a loader exposes. Its constants set the defaults and the bounds that
 * AbstractLocationLoader uses when it accepts config values.
 */
package com.meituan.android.common.locate.loader;

import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.MtLocationInfo;

public interface LocationLoaderConfig {
    /**
     * 300000 ms. A configured timeout at or above this is replaced by 60000.
     */
    public static final long locationTimeoutMax = 5 * 60 * 1000;
    /**
     * 1800000 ms. It is the exclusive upper bound for both cache times.
     */
    public static final long cacheValidTimeMax = 30 * 60 * 1000;
    /**
     * This is also the lower bound for gpsMinTime, whose upper bound is three times it, 3000.
     */
    public static final long gpsMinTimeDefault = 1000;
    public static final float gpsMinDistanceDefault = 10;
    /**
     * The smallest deliverInterval that config may set.
     */
    public static final long deliverIntervalDefault = 1000;

    /**
     * 基站和wifi拒绝策略,去掉不想要的点
     * @return true 则过滤掉这个无效结果
     */
    public boolean isRejectedPoint(MtLocationInfo t) ;

    /**
     * Gps拒绝策略
     */
    public boolean isRejectedLocation(LocationInfo location) ;

    /**
     * 判断基站点和wifi点是否可用
     */
    public boolean isAcceptablePoint(MtLocationInfo t);

    /**
     * 判断gps点是否可用
     */
    public boolean isAcceptableLocation(LocationInfo location);
    /**
     * 获取位置超时时间
     */
    public long getLocationTimeout();

    /**
     * gps等待时间，gps在未fix之前等待多少毫秒
     */
    public long getGpsFixFirstWait();

    /**
     * 定位结果回调接口每次回调结果之间的间隔时间
     */
    public long getDeliverInterval();

    /**
     * 请求GPS信息的最小时间间隔
     */
    public long getGpsMinTime();

    /**
     * 请求GPS信息的最小距离间隔
     */
    public float getGpsMinDistance();
}
