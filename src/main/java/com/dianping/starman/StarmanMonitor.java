/*
 * A lazily created singleton that turns task results and dispatcher queue counts into log lines.
 * Task and dispatcher reports are written to StarmanLogger only in debug mode. logMessage always
 * writes to StarmanLogger and, in debug mode, also to the Android log under TAG.
 */
package com.dianping.starman;

import android.util.Log;

import com.dianping.starman.interfaces.Monitor;
import com.dianping.starman.util.StarmanLogger;

public class StarmanMonitor implements Monitor {

    /**
     * volatile, so a thread that sees a non-null instance in getInstance's unsynchronized check
     * also sees it fully constructed.
     */
    private static volatile StarmanMonitor instance = null;

    private StarmanMonitor() {
    }

    public static StarmanMonitor getInstance() {

        if (instance == null) {
            synchronized (StarmanMonitor.class) {
                if (instance == null) {
                    instance = new StarmanMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Unlike the report methods, this writes to StarmanLogger even outside debug mode.
     */
    public void logMessage(String informationKey) {

        if (StarmanConfig.isDebug()) {
            Log.d(TAG, informationKey);
        }

        StarmanLogger.log(informationKey);
    }

    private static final String TAG = "starman_monitor";

    @Override
    public void onTaskSuccess(String url, int netCode, int duration, long contentLength, Throwable tr) {
        if (StarmanConfig.isDebug()) {
            StringBuilder report = new StringBuilder();
            report.append("taskResult success > ")
                    .append("url : ").append(url).append(" | ")
                    .append("code : ").append(netCode).append(" | ")
                    .append("interval : ").append(duration).append(" | ")
                    .append("contentLength : ").append(contentLength);

            // With a throwable, its message goes on a new line of the report and its stack trace
            // is printed after the report is logged.
            if (tr != null) {
                report.append(" | \n").append(tr.getMessage());
                StarmanLogger.log(report.toString());
                tr.printStackTrace();
            } else {
                StarmanLogger.log(report.toString());

            }
        }
    }

    @Override
    public void onTaskFail(String url, int netCode, int duration, long contentLength, Throwable tr) {
        if (StarmanConfig.isDebug()) {
            StringBuilder report = new StringBuilder();

            report.append("taskResult fail > ")
                    .append("url : ").append(url).append(" | ")
                    .append("code : ").append(netCode).append(" | ")
                    .append("interval : ").append(duration).append(" | ")
                    .append("contentLength : ").append(contentLength);

            // Follows the same format as onTaskSuccess; only the leading label differs.
            if (tr != null) {
                report.append(" | \n").append(tr.getMessage());
                StarmanLogger.log(report.toString());
                tr.printStackTrace();
            } else {
                StarmanLogger.log(report.toString());
            }

        }
    }

    @Override
    public void onDispatcherStatus(String event, int readyQueue, int syncQueue, int runningQueue, int activityThread, int runningCount) {
        if (StarmanConfig.isDebug()) {
            StarmanLogger.log("dispatcherStatus " + event + "> " + "readyQueue : " + readyQueue + " syncQueue : " + syncQueue + " runningQueue : " + runningQueue + " activityThread : " + activityThread + " threadFlag : " + runningCount);
        }
    }
}
