/*
 * A process-wide singleton that stores a Context and a MapiService and lazily builds one shared
 * CacheRequestHandler from them.
 */
package com.dianping.babel.service;

import android.content.Context;

import com.dianping.dataservice.mapi.MapiService;

public class BabelManager {

    private Context context;

    private MapiService mapiService;

    private volatile CacheRequestHandler requestHandler;

    private BabelManager() {
    }

    public static BabelManager getInstance() {
        return SingletonHolder.instance;
    }

    public void init(Context ctx, MapiService mapiService) {
        this.context = ctx;
        this.mapiService = mapiService;
    }

    public CacheRequestHandler getRequestHandler() {
        // Double-checked locking on the volatile field creates the handler once. init must run
        // first, because the handler captures the values present at creation and later init calls
        // do not reach it.
        if (requestHandler == null) {
            synchronized (BabelManager.class) {
                if (requestHandler == null) {
                    requestHandler = new CacheRequestHandler(mapiService, context);
                }
            }
        }
        return requestHandler;
    }


    public static class SingletonHolder {

        static BabelManager instance = new BabelManager();

    }
}
