/*
 * Lazily creates and caches shared services and hands each out by a string name through one
 * synchronized lookup. Services that depend on others fetch them by calling the lookup again,
 * which works because Java monitors are reentrant, so nested calls on the same thread don't block.
 * The http, mapi and account services come from the factories passed in, while the image, config
 * and location services are built here.
 */
package com.dianping.app;

import android.content.Context;

import com.dianping.dataservice.http.HttpService;
import com.dianping.dataservice.image.impl.ImageCache;
import com.dianping.dataservice.mapi.MApiDebugService;
import com.dianping.dataservice.mapi.TunnelMApiServiceHolder;
import com.dianping.dataservice.mapi.impl.DefaultMApiService;
import com.dianping.dataservice.mapi.impl.StringListener;
import com.dianping.event.EventChannel;
import com.dianping.event.EventListener;
import com.dianping.event.config.AppConfigManager;
import com.dianping.event.config.TunnelConfigManager;
import com.dianping.http.HttpServiceFactory;
import com.dianping.locationservice.LocationService;
import com.dianping.locationservice.impl286.provider.LocationProvider;
import com.dianping.merchant.account.MerchantAccount;
import com.dianping.monitor.MonitorService;
import com.dianping.util.Log2;

import org.json.JSONObject;

/**
 * A location that components could look up common services.
 */
class ServiceLocator {

    private final Context context; 
    private MApiServiceFactory mapiFactory;
    private AccountServiceProvider accountFactory;
    private HttpServiceFactory httpFactory;
    private ImageCache imageService;
    private DefaultMApiService mapiService;
    private MApiDebugService mapiDebugService;
    private AppConfigManager configService;
    private TunnelConfigManager tunnelConfigService;
    private LocationService locationService;
    private MerchantAccount accountService;
    /**
     * Handed to the tunnel service as its event channel, and created with the locator so it exists
     * before any tunnel service does.
     */
    private TunnelConfigCallback tunnelConfigCallback = new TunnelConfigCallback();

    public ServiceLocator(Context context, MApiServiceFactory mapiFactory, AccountServiceProvider accountFactory, HttpServiceFactory httpFactory) {
        this.context = context;
        this.mapiFactory = mapiFactory;
        this.accountFactory = accountFactory;
        this.httpFactory = httpFactory;
    }

    /**
     * Only affects services already created; it never creates one, so calling it before first use
     * does nothing.
     */
    public synchronized void resetNetworkSettings() {
        if (imageService != null) {
            imageService.setLimit(1, 250);
            imageService.setLimit(2, 40);
        }
        if (mapiService != null) {
            mapiService.resetLocalDns();
        }
    }

    private HttpService httpService;

    /**
     * Returns the cached instance for a name, creating it on first request. Every field it fills
     * stays set for the locator's lifetime.
     */
    public synchronized Object getService(String serviceName) {

        Object object = null;

        if ("http".equals(serviceName)) {
            if (httpService == null) {
                httpService = httpFactory.createHttpService(context);
            }
            object = httpService;
        } else if ("image".equals(serviceName)) {
            if (imageService == null) {
                // The image cache is built with the monitor, and resolving the monitor forces the
                // whole mapi chain into existence.
                MonitorService monitor = (MonitorService) getService("monitor"); 
                imageService = new ImageCache(context, 2, monitor);
            }
            object = imageService;
        } else if ("image_cahce".equals(serviceName)) {
            if (imageService == null) {
                imageService = (ImageCache) getService("image");
            }
            // Returns the cache held inside the image service, not the service itself.
            object = imageService.getCache();

        } else if ("mapi".equals(serviceName) || "mapi_original".equals(serviceName)) {
            if (mapiService == null) {
                // 先确保account服务已创建
                if (accountService == null) {
                    accountService = (MerchantAccount) getService("account");
                }
                // The tunnel service is registered in the shared holder before the mapi service is
                // created.
                TunnelMApiServiceHolder.set(mapiFactory.createTunnelMApiService(context, tunnelConfigCallback));
                mapiService = mapiFactory.createMApiService(context);

                // New tokens reported by the mapi service are saved to the account service, which
                // the step above ensured exists.
                mapiService.setUpdateNewTokenListener(new StringListener() {
                    @Override
                    public void onStringReceived(String newToken) {
                        // 当有新Token时候，更新用户信息
                        if (accountService != null) accountService.saveNewToken(newToken);
                    }
                });
                
                // Must come after mapiService is assigned: the tunnel_config branch asks for
                // "mapi" itself, and with the field still null that request would re-enter this
                // branch and recurse without end.
                if (tunnelConfigService == null) {
                    tunnelConfigService = (TunnelConfigManager) getService("tunnel_config");
                }
               }
            object = mapiService;
        } else if ("mapi_cache".equals(serviceName)) {
            if (mapiService == null) {
                mapiService = (DefaultMApiService) getService("mapi");
            }
            object = mapiService.cache();

        } else if ("mapi_debug".equals(serviceName)) {
            if (mapiDebugService == null) {
                mapiDebugService = mapiFactory.createMApiDebugService();
            }
            object = mapiDebugService;
        } else if ("config".equals(serviceName)) {
            if (configService == null) {
                mapiService = (DefaultMApiService) getService("mapi");
                configService = new AppConfigManager(context, mapiService);
            }
            object = configService;
        } else if ("tunnel_config".equals(serviceName)) {
            if (tunnelConfigService == null) {
                mapiService = (DefaultMApiService) getService("mapi");
                tunnelConfigService = new TunnelConfigManager(context, mapiService);
            }
            object = tunnelConfigService;
        } else if ("account".equals(serviceName)) {
            if (accountService == null) {
                accountService = accountFactory.createAccountService(context);
            }
            object = accountService;
        } else if ("location".equals(serviceName)) {
            if (locationService == null) {
                locationService = new LocationProvider(context);
            }
            object = locationService;

        } else if ("monitor".equals(serviceName)) {
            // "mapi_original" runs the same branch as "mapi"; the monitor returned belongs to that
            // mapi service.
            if (mapiService == null) {
                mapiService = (DefaultMApiService) getService("mapi_original");
            }
            object = mapiService.getMonitor();

        } else {
            // An unrecognised name leaves object null, so the caller gets null back.
            Log2.error("unknown service \"" + serviceName + "\"");
        }
        return object;
    }
    
    /**
     * Subscription methods are no-ops; only toJson carries data, reading whatever tunnel config
     * the enclosing locator holds at the time of the call.
     */
    private class TunnelConfigCallback implements EventChannel {
        @Override
        public void subscribe(String event, EventListener eventListener) {
        }

        @Override
        public void unsubscribe(String event, EventListener eventListener) {
        }

        @Override
        public void clear() {
        }

        @Override
        public JSONObject toJson() {
            // This stays null until "tunnel_config" is first resolved, which happens after the
            // tunnel service is created, so early calls get an empty object.
            if(tunnelConfigService == null)
                return new JSONObject();
            else
                return tunnelConfigService.toJson();
        }
    }

}
