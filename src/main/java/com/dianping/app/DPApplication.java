package com.dianping.app;

import android.app.Application;
import android.content.Context;

import com.dianping.dataservice.http.HttpService;
import com.dianping.dataservice.http.impl.DefaultHttpService;
import com.dianping.dataservice.mapi.MapiService;
import com.dianping.http.HttpServiceFactory;
import com.dianping.locationservice.LocationService;
import com.dianping.merchant.account.MerchantAccount;

import java.util.concurrent.Executors;

/**
 * The application base of the SDK: one instance per process, and the services (mapi, account,
 * location, http...) that its ServiceLocator builds from the factories the app supplies.
 */
public abstract class DPApplication extends Application {

    private static DPApplication instance;

    private ServiceLocator serviceLocator;
    private final CityConfig cityConfig = new CityConfig();

    public DPApplication() {
        instance = this;
    }

    public static DPApplication instance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * Builds the mapi services (debug, tunnel config and the service itself).
     */
    public abstract MApiServiceFactory createMApiServiceFactory();

    public abstract AccountServiceProvider createAccountServiceProvider();

    public HttpServiceFactory createHttpServiceFactory() {
        return new HttpServiceFactory() {
            @Override
            public HttpService createHttpService(Context context) {
                return new DefaultHttpService(context, Executors.newFixedThreadPool(4));
            }
        };
    }

    /**
     * A service by name: http, image, mapi, mapi_cache, mapi_debug, config, tunnel_config, account,
     * location or monitor.
     */
    public Object getService(String name) {
        synchronized (this) {
            if (serviceLocator == null) {
                serviceLocator = new ServiceLocator(this, createMApiServiceFactory(), createAccountServiceProvider(),
                        createHttpServiceFactory());
            }
        }
        return serviceLocator.getService(name);
    }

    public MapiService mapiService() {
        return (MapiService) getService("mapi");
    }

    public HttpService httpService() {
        return (HttpService) getService("http");
    }

    public MerchantAccount accountService() {
        return (MerchantAccount) getService("account");
    }

    public LocationService locationService() {
        return (LocationService) getService("location");
    }

    public CityConfig cityConfig() {
        return cityConfig;
    }

    public int cityId() {
        return cityConfig.cityId();
    }
}
