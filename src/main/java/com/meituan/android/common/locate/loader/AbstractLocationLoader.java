/*
 * Holds the tunable settings of a location loader. Each starts at a default from
 * LocationLoaderConfig and is replaced by applyConfig from a string key-value LocationConfig. Each
 * key is parsed in its own try block, so an unparsable or out-of-range value is logged or ignored
 * and the earlier value stays. The location timeout and GPS first wait are not stored: they are
 * read from the saved config on every call, and the first wait is kept below the timeout.
 */
package com.meituan.android.common.locate.loader;

import android.text.TextUtils;

import com.meituan.android.common.locate.LocationConfig;
import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.util.LogUtils;

public abstract class AbstractLocationLoader implements LocationLoaderConfig {

    /**
     * Static, so it is shared by every loader: the constructor that takes a strategy overwrites it
     * for all instances, and getLoadStrategy returns whichever was written last.
     */
    protected static LocationLoaderFactory.LoadStrategy loadStrategy;
    /**
     * 配置项，由applyConfig设置
     */
    LocationConfig config;
    protected boolean gpsRequired = true;
    /**
     * 当gps没有信号,如果供应商返回的结果没有bearing,是否设置bearing为供应商提供的
     */
    protected boolean bearingWhenGpsLost = false;
    /**
     * 如果供应商返回的结果没有bearing,是否设置bearing为供应商提供的
     */
    protected boolean bearingForce = false;
    /**
     * Default of 300000 ms (5 minutes), kept until applyConfig accepts a value.
     */
    protected long cacheValidTime = 5 * 60 * 1000;
    /**
     * Starts at the 30 minute ceiling, 1800000 ms.
     */
    protected long cacheMaxValidTime = cacheValidTimeMax;
    protected long gpsMinTime = gpsMinTimeDefault;
    protected float gpsMinDistance = gpsMinDistanceDefault;
    protected long deliverInterval = deliverIntervalDefault;

    protected AbstractLocationLoader(LocationLoaderFactory.LoadStrategy loadStrategy) {
        this();
        this.loadStrategy = loadStrategy;
    }

    protected AbstractLocationLoader() {
    }

    public long getCacheValidTime() {
        return this.cacheValidTime;
    }

    public long getCacheMaxValidTime() {
        return this.cacheMaxValidTime;
    }

    /**
     * Saves the config even when it is null, so the timeout getters fall back to their defaults.
     * The fields set by earlier calls keep their values in that case.
     */
    public void applyConfig(LocationConfig config) {
        this.config = config;
        if (config != null) {
            try {
                if (!TextUtils.isEmpty(config.get("IsGearsResultNeedBearingWhenGpsLost"))) {
                    // TextUtils.equals is case-sensitive, so only the exact text "TRUE" enables
                    // this. Any other non-empty text, such as "true", sets it to false.
                    bearingWhenGpsLost = TextUtils.equals("TRUE", config.get("IsGearsResultNeedBearingWhenGpsLost"));
                }
            } catch (Throwable e) {
                LogUtils.log(getClass(), e);
            }
            try {
                if (!TextUtils.isEmpty(config.get("isGearsResultNeedBearingForce"))) {
                    bearingForce = TextUtils.equals("TRUE", config.get("isGearsResultNeedBearingForce"));
                }
            } catch (Throwable e) {
                LogUtils.log(getClass(), e);
            }
            try {
                if (!TextUtils.isEmpty(config.get("isNeedGps"))) {
                    // This is the opposite of the bearing flags: only the exact text "FALSE" turns
                    // GPS off. Any other non-empty text, such as "no", keeps it required.
                    gpsRequired = !TextUtils.equals("FALSE", config.get("isNeedGps"));
                }
            } catch (Throwable e) {
                LogUtils.log(getClass(), e);
            }
            try {
                if (!TextUtils.isEmpty(config.get("cacheValidTime"))) {
                    long locationTimeout = Long.parseLong(config.get("cacheValidTime"));
                    // Both bounds are exclusive, 0 < v < 1800000. For example, "120000" is
                    // accepted, while "1800000" or "0" is skipped and the current value stays.
                    if (cacheValidTimeMax > locationTimeout && locationTimeout > 0) {
                        this.cacheValidTime = locationTimeout;
                    }
                }
            } catch (Throwable e) {
                LogUtils.log(getClass(), e);
            }
            try {
                if (!TextUtils.isEmpty(config.get("cacheMaxValidTime"))) {
                    long locationTimeout = Long.parseLong(config.get("cacheMaxValidTime"));
                    // This must be above one minute (60000) and below 30 minutes. For example,
                    // "60000" is rejected.
                    if (cacheValidTimeMax > locationTimeout && locationTimeout > (1 * 60 * 1000)) {
                        this.cacheMaxValidTime = locationTimeout;
                    }
                }
            } catch (Throwable e) {
                LogUtils.log(getClass(), e);
            }
            try {
                if (!TextUtils.isEmpty(config.get("gpsMinTime"))) {
                    long minTime = Long.parseLong(config.get("gpsMinTime"));
                    // Inclusive range of 1000 to 3000 ms.
                    if (gpsMinTimeDefault <= minTime && minTime <= (3 * gpsMinTimeDefault)) {
                        this.gpsMinTime = minTime;
                    }
                }
            } catch (Throwable e) {
                LogUtils.log(getClass(), e);
            }
            try {
                if (!TextUtils.isEmpty(config.get("gpsMinDistance"))) {
                    float minDistance = Float.parseFloat(config.get("gpsMinDistance"));
                    // Zero is allowed. A negative value or "NaN" fails this test and is ignored.
                    if (minDistance >= 0) {
                        this.gpsMinDistance = minDistance;
                    }
                }
            } catch (Throwable e) {
                LogUtils.log(getClass(), e);
            }
            try {
                if (!TextUtils.isEmpty(config.get("deliverInterval"))) {
                    long interval = Long.parseLong(config.get("deliverInterval"));
                    // Only a lower bound of 1000 ms is applied. There is no upper limit.
                    if (interval >= deliverIntervalDefault) {
                        this.deliverInterval = interval;
                    }
                }
            } catch (Throwable e) {
                LogUtils.log(getClass(), e);
            }
        }
    }

    public static LocationLoaderFactory.LoadStrategy getLoadStrategy() {
        return loadStrategy;
    }

    /**
     * 从配置项里解析超时时间
     */
    @Override
    public long getLocationTimeout() {
        // Returns 60000 when the config is null, the key is missing or empty, the text does not
        // parse, or the value falls outside (0, 300000).
        long locationTimeout = 60 * 1000;
        if (config != null) {
            String timeoutConfig = config.get("locationTimeout");
            if (!TextUtils.isEmpty(timeoutConfig)) {
                try {
                    locationTimeout = Long.parseLong(timeoutConfig);
                    // For example, "300000" equals the maximum and is replaced by 60000.
                    if (locationTimeout >= locationTimeoutMax || locationTimeout <= 0) {
                        locationTimeout = 60 * 1000;
                    }
                } catch (Throwable e) {
                    LogUtils.log(getClass(), e);
                    locationTimeout = 60 * 1000;
                }
            }
        }
        return locationTimeout;
    }

    /**
     * 从配置项里解析gps首次定位等待时间
     */
    @Override
    public long getGpsFixFirstWait() {
        // A result of 0 means no first-fix wait.
        long fixFirstWait = 0;
        if (config != null) {
            String timeoutConfig = config.get("gpsFixFirstWait");
            if (!TextUtils.isEmpty(timeoutConfig)) {
                try {
                    fixFirstWait = Long.parseLong(timeoutConfig);
                    // Goes through getLocationTimeout, so a subclass override applies here too.
                    // The wait must be strictly below the timeout: with a timeout of 60000,
                    // "60000" becomes 0.
                    if (fixFirstWait >= getLocationTimeout() || fixFirstWait <= 0) {
                        fixFirstWait = 0;
                    }
                } catch (Throwable e) {
                    LogUtils.log(getClass(), e);
                    fixFirstWait = 0;
                }
            }
        }
        return fixFirstWait;
    }

    @Override
    public long getDeliverInterval() {
        return deliverInterval;
    }

    @Override
    public long getGpsMinTime() {
        return gpsMinTime;
    }

    @Override
    public float getGpsMinDistance() {
        return gpsMinDistance;
    }

}
