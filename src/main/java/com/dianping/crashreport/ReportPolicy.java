/*
 * Decides for each crash type whether reporting is switched on and whether this crash may be
 * uploaded now.
 */
package com.dianping.crashreport;

import android.app.Application;

public interface ReportPolicy {
    boolean shouldReport(int crashType, boolean debug, Application context);
    boolean isReportEnabled(int crashType);
}
