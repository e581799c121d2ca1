/*
 * Builds the user agent as dp/<package name>/<version name> for the running app.
 */
package com.dianping.base.util.misc;

import com.dianping.app.AppConfig;
import com.dianping.app.DPApplication;

public class UserAgent {
    public static String getUserAgent() {
        return "dp/" + DPApplication.instance().getPackageName() + "/" + AppConfig.getVersionName();
    }
}
