// Stand-in for the bridge SDK's bridge as its commands see it.
package com.meituan.android.bridge;

import android.app.Activity;

public interface JsBridge {
    Activity getActivity();
}
