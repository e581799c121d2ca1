/*
 * Gson model of a per-platform flag; only Android is mapped.
 */
package com.sankuai.meituan.android.knb.sampling;

import com.google.gson.annotations.SerializedName;

final class PlatformSwitch {
    @SerializedName("Android") boolean android;
}
