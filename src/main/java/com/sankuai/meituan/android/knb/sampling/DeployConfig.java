/*
 * Gson model of the deploy section holding the service worker switch.
 */
package com.sankuai.meituan.android.knb.sampling;

import com.google.gson.annotations.SerializedName;

final class DeployConfig {
    @SerializedName("ServiceWorkers") PlatformSwitch serviceWorkers;
}
