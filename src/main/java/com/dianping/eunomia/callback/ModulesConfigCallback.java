/*
 * Callback invoked with a loaded ModulesConfig instance.
 */
package com.dianping.eunomia.callback;

import com.dianping.eunomia.ModulesConfig;

public interface ModulesConfigCallback {
    public void onConfigLoaded(ModulesConfig config);
}
