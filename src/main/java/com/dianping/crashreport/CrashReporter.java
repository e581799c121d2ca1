/*
 * Coordinates crash handling through static state, so init or initWithPolicy must run before
 * reportCrash or uploadPendingCrashes. Init stores the application, config and policy and fixes
 * the report file paths. reportCrash consults the policy, builds the JSON and text reports with
 * CrashLogBuilder and writes the text to LogWriter. It then saves Java and JNI crashes as a
 * primary JSON file plus a backup text file, and passes the report to CrashUploader, whose success
 * callback deletes the primary file. Files left by failed uploads are sent again by
 * uploadPendingCrashes, while ANR reports are never saved and are sent straight from memory.
 */
package com.dianping.crashreport;

import android.app.Application;
import android.util.Log;
import android.widget.Toast;

import com.dianping.codelog.CodeLog;
import com.dianping.codelog.util.InternalLogger;
import com.dianping.crashreport.config.CrashConfig;
import com.dianping.networklog.LogWriter;
import com.dianping.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 异常上传
 */
public class CrashReporter {
    public static final String logTag = CrashReporter.class.getSimpleName();

    private static Application appContext;
    private static CrashConfig crashConfig;
    private static ReportPolicy reportPolicy;

    public static File crashReportFile;
    public static File crashReportBackupFile;

    public static File jniCrashReportFile;
    public static File jniCrashReportBackupFile;

    /**
     * Set from the out_of_memory flag only during the first init, and reset to 0 there.
     */
    public static long outOfMemoryTime;

    /**
     * 将配置传进来
     */
    public static void init(Application context, CrashConfig newCrashConfig) {
        initWithPolicy(context, newCrashConfig, new CrashReportPolicy());
    }

    public static void initWithPolicy(Application context, CrashConfig newCrashConfig, ReportPolicy policy){
        appContext = context;
        crashConfig = newCrashConfig;
        reportPolicy = policy;

        // Paths are fixed on the first init only; later calls replace the config and policy but
        // keep the same files.
        if (crashReportFile == null) {
            crashReportFile = new File(appContext.getFilesDir(), "crash_report");
            crashReportBackupFile = new File(appContext.getFilesDir(), "crash_report.bak");

            // The flag file's modification time marks an out-of-memory event, and the file is
            // deleted after reading so it is seen once. In debug mode a toast appears if that time
            // is within 10 s of now: a flag written 4 s earlier shows it, one written 15 s earlier
            // does not.
            File outOfMemoryFlag = new File(crashReportFile.getParent(), "out_of_memory");
            if (outOfMemoryFlag.exists()) {
                outOfMemoryTime = outOfMemoryFlag.lastModified();
                outOfMemoryFlag.delete();
            }

            if (outOfMemoryTime + 10000 > System.currentTimeMillis() && crashConfig.isDebugMode()) {
                Toast.makeText(appContext, "内存不足", Toast.LENGTH_LONG).show();
            }
            outOfMemoryTime = 0;
        }


        if (jniCrashReportFile == null) {
            jniCrashReportFile = new File(appContext.getFilesDir(), "jni_crash_report");
            jniCrashReportBackupFile = new File(appContext.getFilesDir(), "jni_crash_report.bak");
        }
    }

    public static boolean hasCrashFile(int type) {
        boolean result = false;

        if (type == 1) {
            if (crashReportFile != null && crashReportFile.exists()) {
                result = true;
            }
        } else if (type == 2) {
            if (jniCrashReportFile != null && jniCrashReportFile.exists()) {
                result = true;
            }
        } else if (type == 3) {
            // ANR reports have no file and are sent from memory, so type 3 always counts as
            // present.
            result = true;
        }

        return result;
    }

    public static String readCrashFile(int type) {

        File crashLogFile = null;

        // This numbering differs from the crash types: 3 and 4 select the Java and JNI backup text
        // files, not ANR.
        if (type == 1) {
            crashLogFile = crashReportFile;
        } else if (type == 2) {
            crashLogFile = jniCrashReportFile;
        } else if (type == 3) {
            crashLogFile = crashReportBackupFile;
        } else if (type == 4) {
            crashLogFile = jniCrashReportBackupFile;
        }

        FileInputStream fis = null;
        String result = null;
        try {
            if (crashLogFile != null && crashLogFile.exists()) {
                fis = new FileInputStream(crashLogFile);
                // A file larger than 64000 bytes by available(), or a missing file, gives null,
                // which CrashUploader treats as nothing to send. Bytes are decoded with the
                // platform default charset.
                if (fis.available() > 64000) {
                    return null;
                }
                byte[] bytes = new byte[fis.available()];
                fis.read(bytes);
                result = new String(bytes);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return result;
        } finally {

            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Only the primary files of types 1 and 2 are deleted; the backups stay.
     */
    public static boolean deleteCrashFile(int type) {
        boolean result = false;

        if (type == 1) {
            if (crashReportFile != null) {
                result = crashReportFile.delete();
            }
        } else if (type == 2) {

            if (jniCrashReportFile != null) {
                result = jniCrashReportFile.delete();
            }
        }
        return result;
    }

    /**
     * Returns the text before the first newline, or the first 100 characters of a longer
     * single-line trace, or the whole of a shorter one. For example,
     * "java.lang.NullPointerException\n\tat ..." gives its first line, and 150 characters with no
     * newline give 100. A null trace throws.
     */
    public static String firstLine(String trace) {
        int i = 100;
        if (trace.indexOf('\n') != -1) {
            i = trace.indexOf('\n');
        } else if (i >= trace.length()) {
            i = trace.length();
        }
        return trace.substring(0, i);
    }

    public static void reportCrash(int crashType, String trace, final String threadName) {
        // shouldReport is asked only when the switch is on, so disabled types do not use up the
        // rate limit.
        if (reportPolicy.isReportEnabled(crashType) &&
                reportPolicy.shouldReport(crashType, crashConfig.isDebugMode(), appContext)) {
            String uuid = UUID.randomUUID().toString();
            CodeLog.logWarning(CrashReporter.class, "report = true" + ", uuid = " + uuid);
            String reason = firstLine(trace);
            try {
                final JSONObject content = CrashLogBuilder.buildReport(crashType, crashConfig, threadName, reason);
                CrashLogBuilder.putUuid(content, uuid);
                String detail = CrashLogBuilder.formatReport(crashConfig, content, trace);

                // The text is written and flushed to LogWriter before saving and uploading, so the
                // log keeps it even if a later step fails.
                LogWriter.write(detail, 7);
                LogWriter.flush();
                // Saving after formatReport means the primary file holds JSON that already carries
                // uuid and crashContent.
                saveReport(crashType, content, detail);

                Log.i(logTag, "CrashUUID=" + uuid);
				if (hasCrashFile(crashType)) {
					// For types 1 and 2, the primary file just saved is read back and deleted
					// after a successful upload; if the upload fails, the file stays for
					// uploadPendingCrashes. ANR sends the JSON string directly, with no callback.
					CrashUploader.sendReport(crashType, crashType == 3 ? content.toString() : readCrashFile(crashType), crashType == 3 ? null : new CrashUploader.UploadCallback() {
							@Override public void onSuccess() {
								if (deleteCrashFile(crashType)) {
									InternalLogger.info(logTag, "------->删除文件成功");
								} else {
									InternalLogger.info(logTag, "------->删除文件失败");
									CodeLog.logWarning(CrashReporter.class, "上传文件成功以后删除备份文件失败");
								}
							}
						});
				}
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            CodeLog.logWarning(CrashReporter.class, "report = false" + ", crashType = " + crashType);
        }
    }

    /**
     * The primary file gets the JSON and the backup gets the text report; other types write
     * nothing.
     */
    private static void saveReport(int crashType, JSONObject content, String detail) {
        File crashLogFile = null;
        File crashLogBakFile = null;

        if (crashType == 1) {
            crashLogFile = crashReportFile;
            crashLogBakFile = crashReportBackupFile;
        } else if (crashType == 2) {
            crashLogFile = jniCrashReportFile;
            crashLogBakFile = jniCrashReportBackupFile;
        }
        if (crashType == 1 || crashType == 2) {
            FileUtils.writeString(crashLogFile, content.toString());
            FileUtils.writeString(crashLogBakFile, detail);
        }
    }

    /**
     * Checks only the switches, not the rate limit. A missing or oversized file gives null, and
     * nothing is sent for it.
     */
    public static void uploadPendingCrashes() {
        if (reportPolicy.isReportEnabled(1)) {
            CrashUploader.sendReport(1, readCrashFile(1), new CrashUploader.UploadCallback() {
                @Override public void onSuccess() {
                    deleteCrashFile(1);
                }
            });
        }

        if (reportPolicy.isReportEnabled(2)) {
            CrashUploader.sendReport(2, readCrashFile(2), new CrashUploader.UploadCallback() {
                @Override public void onSuccess() {
                    deleteCrashFile(2);
                }
            });
        }
    }
}
