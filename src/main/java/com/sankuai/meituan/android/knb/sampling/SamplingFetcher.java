/*
 * Refreshes sampling configuration at most once per day and persists it. refreshIfExpired compares
 * the stored fetch time with now and, when a refresh is due, requestSamplings enqueues an
 * asynchronous Retrofit call. The response handler stores the fetch time, the report user ids as
 * JSON and the Android service worker switch in JsBridgeStorage under keys that SamplingManager
 * reads at its next init. It also pushes the new report users straight into SamplingManager.
 */
package com.sankuai.meituan.android.knb.sampling;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.titans.util.JsBridgeStorage;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.callfactory.urlconnection.UrlConnectionCallFactory;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;

import java.util.List;

final class SamplingFetcher {
  private final String knbUrl = "http://config.example/knb";
  /**
   * Holds System.currentTimeMillis() of the last answered request, stored as a decimal string.
   */
  private final String startTimeKey = "sampling_start_time";
  // samplingIntervalMillis = 1 day
  private final long samplingIntervalMillis = 86400L * 1000L;

  /**
   * Built lazily and reused for later requests made by this same instance.
   */
  private Retrofit retrofit;

  void refreshIfExpired(final Context context) {
    if (context == null) {
      return;
    }
    String samplingStartTime = JsBridgeStorage.getValue(context, startTimeKey);
    // An absent stored time means no fetch has yet been answered, so a refresh is required.
    boolean requiredRefresh = true;
    if (!TextUtils.isEmpty(samplingStartTime)) {
      long startTime = 0;
      try {
        startTime = Long.parseLong(samplingStartTime);
      } catch (Exception ignore) {
      }
      if (startTime > 0) {
        long currentTime = System.currentTimeMillis();
        // The comparison is strict. Example: a stored time exactly 86,400,000 ms ago does not
        // refresh, while one a millisecond older does.
        if (currentTime - startTime > samplingIntervalMillis) {
          // refresh every 1 day
          requiredRefresh = true;
        } else {
          requiredRefresh = false;
        }
      } else {
        requiredRefresh = false;
      }
    }

    if (requiredRefresh) {
      requestSamplings(context);
    }
  }

  private void requestSamplings(final Context context) {
    if (retrofit == null) {
      retrofit = new Retrofit.Builder()
          .baseUrl("http://i.example")
          .callFactory(UrlConnectionCallFactory.create())
          .addConverterFactory(GsonConverterFactory.create())
          .build();
    }
    SamplingService service = retrofit.create(SamplingService.class);
    // The full config URL passed through @Url replaces the builder's base URL for this request.
    Call<SamplingResponse> call = service.getSamplings(knbUrl);
    call.enqueue(new Callback<SamplingResponse>() {
      @Override
      public void onResponse(Call<SamplingResponse> call, Response<SamplingResponse> response) {
        // The time is saved before the body is checked, so even an empty response postpones the
        // next fetch by a day. onFailure saves nothing, so a failed request is retried at the next
        // init.
        JsBridgeStorage.saveValue(context.getApplicationContext(), startTimeKey,
            String.valueOf(System.currentTimeMillis()));
        if (response == null || response.body() == null) {
          return;
        }
        SamplingResponse samplingResponse = response.body();
        if (samplingResponse.report != null && samplingResponse.report.users != null) {
          // Persisted so that init can restore the list on the next start, and also set in memory
          // so isReportUser sees it right away.
          JsBridgeStorage.saveValue(context, SamplingManager.reportUsersKey, new com.google.gson.Gson().toJson(
              samplingResponse.report.users, new com.google.gson.reflect.TypeToken<List<Long>>() {
              }.getType()));
          SamplingManager.setReportUsers(samplingResponse.report.users);
        }

        if (samplingResponse.deploy != null && samplingResponse.deploy.serviceWorkers != null) {
            // Stored as "true" or "false". Only the next init reads it, so the current in-memory
            // switch does not change.
            JsBridgeStorage.saveValue(context, SamplingManager.serviceWorkerSwitcherKey, String.valueOf(samplingResponse.deploy.serviceWorkers.android));
        }
      }

      @Override
      public void onFailure(Call<SamplingResponse> call, Throwable t) {

      }
    });
  }
}
