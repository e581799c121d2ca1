/*
 * Bridge entry point called from JS that forwards five positional arguments to
 * PicassoCache.invoke. The first is resolved to a host by key, the fourth is passed as a raw Value
 * and the rest as strings. Any exception, including too few params, yields a false Value.
 */
package com.dianping.picassocontroller.bridge;

import com.dianping.jscore.JavaScriptInterface;
import com.dianping.jscore.Value;
import com.dianping.picassocontroller.registry.PicassoCache;
import com.dianping.picassocontroller.vc.HostRegistry;

public class PicassoJsExecutor extends JavaScriptInterface {

    @Override
    public Value exec(Value[] params) {
        Value value;
        try {
            value = PicassoCache.invoke(HostRegistry.getHost(params[0].string()), params[1].string(), params[2].string(), params[3], params[4].string());
        } catch (Exception e) {
            e.printStackTrace();
            value = new Value(false);
        }

        return value;
    }
}
