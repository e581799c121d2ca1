/*
 * Gson model of the sampling reply: report users and the deploy switches.
 */
package com.sankuai.meituan.android.knb.sampling;

import com.google.gson.annotations.SerializedName;

final class SamplingResponse {
  @SerializedName("report") ReportUsers report;
  @SerializedName("deploy") DeployConfig deploy;
}
