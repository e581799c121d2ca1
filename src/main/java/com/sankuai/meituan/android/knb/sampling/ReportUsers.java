/*
 * Gson model listing the user ids that should report errors.
 */
package com.sankuai.meituan.android.knb.sampling;

import com.google.gson.annotations.SerializedName;

import java.util.List;

final class ReportUsers {
  @SerializedName("users") public List<Long> users;
}
