/*
 * Turns a crash into a JSON record and a readable text report. buildReport fills in category, app
 * id, time, OS and device fields, plus the thread and the reason. formatReport renders every key
 * as a key=value line, follows them with the stack trace and URL scheme history, and writes that
 * text back into the same JSON under crashContent. Each method catches its own exceptions instead
 * of throwing.
 */
package com.dianping.crashreport;

import android.os.Build;

import com.dianping.codelog.CodeLog;
import com.dianping.crashreport.config.CrashConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Builds the crash report JSON and its text form.
 */

public class CrashLogBuilder {

    public static final String logTag = CrashLogBuilder.class.getSimpleName();

    /**
     * SimpleDateFormat holds mutable state and is not thread-safe, so every format call locks on
     * it.
     */
    private static final SimpleDateFormat dateFormat;

    static {
        // From API 26 the display-category locale is used; earlier versions use the plain default
        // locale. The pattern is the same in both cases.
        if (Build.VERSION.SDK_INT >= 26) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault(Locale.Category.DISPLAY));
        } else {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        }
    }

    public static JSONObject buildReport(int crashType, CrashConfig crashConfig, String threadName, String reason) {

        JSONObject log = null;
        // When the config supplies extra info, fields are written into the object getExtraInfo
        // returns rather than a new one, so any same-named keys there are overwritten.
        if (crashConfig.getExtraInfo() == null) {
            log = new JSONObject();
        } else {
            log = crashConfig.getExtraInfo();
        }
        try {
            log.put("category", getCategory(crashType));
            log.put("appId", crashConfig.getAppMapId());
            log.put("debug", crashConfig.isDebugMode());
            String crashTime;
            synchronized (dateFormat) {
                crashTime = dateFormat.format(new Date(System.currentTimeMillis()));
            }
            log.put("crashTime", crashTime);
            log.put("platVersion", Build.VERSION.RELEASE);
            log.put("os-build", Build.ID);
            log.put("deviceBrand", Build.BRAND);
            log.put("deviceModel", Build.MODEL);
            log.put("device-fingerprint", Build.FINGERPRINT);
            log.put("platform", "android");
            log.put("thread", threadName);
            log.put("reason", reason);
        } catch (Exception e) {
            e.printStackTrace();
            CodeLog.logWarning(CrashLogBuilder.class, "------>" + e.getMessage());
        }

        return log;
    }

    /**
     * 3: ANR, 2: JNI, otherwise THROWABLE
     */
    private static String getCategory(int crashType) {
        // Type 1 and any unknown type fall through to THROWABLE.
        String result = "THROWABLE";
        if (crashType == 3) {
            result = "ANR";
        } else if (crashType == 2) {
            result = "JNI";
        }
        return result;
    }

    public static String formatReport(CrashConfig crashConfig, JSONObject crashLog, String trace)  {
        StringBuilder reportLog = new StringBuilder("");
        String detailLog = "";
        try {
            // For {category: ANR, platform: android} the text begins
            // "category=ANR\nplatform=android\n", and the three extra newlines then leave blank
            // lines before the trace.
            Iterator<String> keys = crashLog.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                reportLog.append(key + "=" + crashLog.getString(key) + "\n");
            }

            reportLog.append("\n");
            reportLog.append("\n");
            reportLog.append("\n");

            reportLog.append(trace).append("\n").append("\n").append("Url Schema history full:\n")
                    .append(crashConfig.getUrlSchemeLogText() + "\n");

            // The text is captured before it is stored, so crashContent is not among the key lines
            // but stays in crashLog from here on. If an exception occurs first, the empty string
            // is returned and crashContent is left unset.
            detailLog = reportLog.toString();
            putCrashContent(crashLog, detailLog);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return detailLog;
    }

    public static void putCrashContent(JSONObject crashLog, String crashContent) {
        try {
            crashLog.put("crashContent", crashContent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void putUuid(JSONObject crashLog, String uuid) {
        try {
            crashLog.put("uuid", uuid);
        } catch (Exception e) {
            // A failure is only logged as a warning, and crashLog is left without a uuid.
            CodeLog.logWarning(CrashLogBuilder.class, e.getMessage());
        }
    }
}
