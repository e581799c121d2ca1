// Stand-in for the Picasso SDK's PicassoModuleMapping: the Picasso URL of each module name.
package com.dianping.picasso;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PicassoModuleMapping {
    private static final PicassoModuleMapping INSTANCE = new PicassoModuleMapping();
    private final Map<String, String> urls = new ConcurrentHashMap<>();

    public static PicassoModuleMapping getInstance() {
        return INSTANCE;
    }

    public void setPicassoUrl(String name, String url) {
        urls.put(name, url);
    }

    public String getPicassoUrl(String name) {
        return urls.get(name);
    }
}
