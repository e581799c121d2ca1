/*
 * Holds process-wide sampling state in static fields. init must run first: it draws a random
 * bucket, restores the stored report users and service worker switch, and starts a SamplingFetcher
 * refresh. The refresh finishes asynchronously and can replace the report users through
 * setReportUsers. The public getters only read the static state and return defaults before init
 * has run or when nothing has been stored.
 */
package com.sankuai.meituan.android.knb.sampling;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.titans.util.JsBridgeStorage;

import java.util.List;
import java.util.Random;

public final class SamplingManager {

    /**
     * Shared with SamplingFetcher, which writes the values that init reads back.
     */
    static final String reportUsersKey = "key_report_users";
    static final String serviceWorkerSwitcherKey = "key_service_worker_switcher";
    /**
     * nextInt excludes its bound, so buckets run from 0 to 9.
     */
    private static final int maxSampleBucket = 10;
    /**
     * Null until init finds stored JSON or a fetch delivers a list.
     */
    private static List<Long> reportUsers;
    private static int sampleBucket;
    private static boolean serviceWorkerEnabled = false;

    /**
     * Init Sampling Manager
     */
    public static void init(Context context) {
        // Random sampling bucket assignment
        sampleBucket = new Random().nextInt(maxSampleBucket);

        String reportUsersJson = JsBridgeStorage.getValue(context, reportUsersKey);
        if (!TextUtils.isEmpty(reportUsersJson)) {
            reportUsers = new com.google.gson.Gson().fromJson(reportUsersJson,
                    new com.google.gson.reflect.TypeToken<List<Long>>() {
            }.getType());
        }

        String serviceWorkerEnabledSP = JsBridgeStorage.getValue(context, serviceWorkerSwitcherKey);
        if (!TextUtils.isEmpty(serviceWorkerEnabledSP)) {
            try {
                // parseBoolean does not throw; any value other than a case-insensitive "true"
                // gives false.
                serviceWorkerEnabled = Boolean.parseBoolean(serviceWorkerEnabledSP);
            } catch (Exception ignore) {
            }
        }

        SamplingFetcher fetcher = new SamplingFetcher();
        // Returns before any network reply arrives, so callers see the stored values until the
        // fetch completes.
        fetcher.refreshIfExpired(context);
    }

    /**
     * Check if the user needs to report errors.
     */
    public static boolean isReportUser(long userId) {
        // Linear scan of the list; a null or empty list means no user reports.
        if (reportUsers != null && reportUsers.size() > 0) {
            for (long id : reportUsers) {
                if (id == userId) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Return the sample bucket for current user.
     */
    public static int getSampleBucket() {
        return sampleBucket;
    }

    /**
     * Service worker switcher from server side
     */
    public static boolean isServiceWorkerEnabled() {
        return serviceWorkerEnabled;
    }

    /**
     * Replaces the cached report users when the given list is not null.
     */
    static void setReportUsers(List<Long> users) {
        // A null argument keeps the previous list rather than clearing it.
        if (users != null) {
            reportUsers = users;
        }
    }
}
