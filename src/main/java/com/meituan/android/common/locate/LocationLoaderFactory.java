/*
 * Turns a load strategy into a fresh rules object, applies any string config to it, and wraps it
 * with the factory's network locator in a LocationLoader. Each loader gets its own rules, while
 * one locator is shared by all loaders of a factory. Building a factory first initialises the
 * locate log with the application context.
 */
package com.meituan.android.common.locate;

import android.content.Context;
import android.location.Location;
import android.support.v4.content.Loader;

import com.meituan.android.common.locate.gears.BaseLocator;
import com.meituan.android.common.locate.loader.AbstractLocationLoader;
import com.meituan.android.common.locate.loader.LocationLoader;
import com.meituan.android.common.locate.loader.strategy.AccurateLoader;
import com.meituan.android.common.locate.loader.strategy.NewestLoader;
import com.meituan.android.common.locate.loader.strategy.NormalLoader;
import com.meituan.android.common.locate.loader.strategy.RecentLoader;
import com.meituan.android.common.locate.loader.strategy.RefreshLoader;
import com.meituan.android.common.locate.loader.strategy.TimerLoader;
import com.meituan.android.common.locate.loader.strategy.UseCacheLoader;
import com.meituan.android.common.locate.log.LogHelper;

/**
 * Creates location loaders whose results follow the chosen strategy's rules. A network locator
 * handed in (such as the Gears locator) adds its results to every loader's.
 */
public class LocationLoaderFactory {
    /**
     * Null when the one-argument constructor is used; loaders then run on the system providers
     * alone.
     */
    private final BaseLocator locator;

    public enum LoadStrategy {
        normal, newest, accurate, instant, refresh, timer, useCache
    }

    public LocationLoaderFactory(Context context) {
        this(context, null);
    }

    public LocationLoaderFactory(Context context, BaseLocator locator) {
        // LogHelper.init acts only on its first call, so later factories leave the log file as it
        // was set.
        LogHelper.init(context.getApplicationContext());
        this.locator = locator;
    }

    public Loader<Location> createLoader(Context context, LoadStrategy strategy) {
        return createLoader(context, strategy, null);
    }

    public Loader<Location> createLoader(Context context, LoadStrategy strategy, LocationConfig config) {
        AbstractLocationLoader rules = createRules(strategy);
        // Settings reach the rules before the loader exists; a null config goes to applyConfig as
        // is.
        rules.applyConfig(config);
        return new LocationLoader(context, rules, locator);
    }

    /**
     * The strategy must not be null, as a switch on a null enum throws NullPointerException;
     * instant maps to RecentLoader, and normal falls to the default NormalLoader.
     */
    private static AbstractLocationLoader createRules(LoadStrategy strategy) {
        switch (strategy) {
            case newest:
                return new NewestLoader();
            case accurate:
                return new AccurateLoader();
            case instant:
                return new RecentLoader();
            case refresh:
                return new RefreshLoader();
            case timer:
                return new TimerLoader();
            case useCache:
                return new UseCacheLoader();
            default:
                return new NormalLoader();
        }
    }
}
