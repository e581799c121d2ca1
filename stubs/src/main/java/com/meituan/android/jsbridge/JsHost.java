// Stand-in for the JS bridge SDK's host: the screen that shows the bridge's page.
package com.meituan.android.jsbridge;

import android.app.Activity;

public interface JsHost {
    Activity getActivity();
}
