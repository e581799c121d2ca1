// Stand-in for the Logan network-log SDK's switch: on when the "networklog" preferences say so (off by default).
package com.dianping.networklog;

import android.content.Context;

public class LogSwitch {

    public static boolean isEnabled(Context context) {
        return context != null
                && context.getSharedPreferences("networklog", Context.MODE_PRIVATE).getBoolean("enabled", false);
    }
}
