/*
 * Installs a native helper executable from the app's assets into the app's data directory and runs
 * it to start or stop a background process tied to a given service. startDaemon picks the asset by
 * CPU ABI and SDK level, copies it with installBinary, marks it executable, then runs it with
 * "start" plus the package name, service class name and flags. stopDaemon runs the same installed
 * path with "stop". Both entry points first check the device model against a pattern list and do
 * nothing on a match, and both block the calling thread until the launched process exits.
 */
package com.sankuai.android.daemonctl;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

public class DaemonManager {
    private static final String TAG = DaemonManager.class.getSimpleName();

    private static final String BIN_DIR = "bin";
    private static final String DAEMON_NAME = "mt-daemon";

    /**
     * Each entry is a full regular expression matched against Build.MODEL with Pattern.matches, so
     * it must cover the whole model string; e.g. "H60-L01" matches, "XH60-L01" does not.
     */
    private static final String[] UNSUPPORTED_MODELS = new String[]{
            "^H60-L\\S+",
    };

    /**
     * Returns false on the first pattern that matches the model, and true if none do, including
     * when the list is empty.
     */
    public static boolean isDeviceSupported() {
        boolean supported = true;
        for (String model: UNSUPPORTED_MODELS) {
            if (Pattern.matches(model, Build.MODEL)) {
                supported = false;
                break;
            }
        }
        return supported;
    }

    /**
     * Copies the asset in 1024-byte chunks, overwriting any existing file, then runs chmod 0755
     * and waits for it; any exception is logged and yields false, and both streams are closed in
     * finally however the copy ends.
     */
    private static boolean installBinary(Context context, String assetName, String destPath) {
        boolean success = false;
        InputStream in = null;
        FileOutputStream out = null;

        try {
            File destFile = new File(destPath);
            // The parent directory must exist before FileOutputStream opens the path; the mkdirs
            // result is not checked, so a failure surfaces as an exception on open.
            destFile.getParentFile().mkdirs();
            in = context.getAssets().open(assetName);
            out = new FileOutputStream(destPath);
            byte[] buffer = new byte[1024];
            int count = 0;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }

            Process chmodProcess = Runtime.getRuntime().exec("chmod 0755 " + destPath);
            chmodProcess.waitFor();
            success = true;
        } catch (Exception e) {
            Log.e(TAG, "installBinary failed: " + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return success;
    }

    public static void startDaemon(Context context, Class<?> serviceClass, int flags) {
        if (!DaemonManager.isDeviceSupported()) {
            return;
        }

        String device;
        final String CPU_ABI = Build.CPU_ABI;
        // The ABI prefix picks the asset folder: "armeabi-v7a" and "arm64-v8a" both map to
        // "armeabi", and "x86_64" maps to "x86"; any other ABI logs and returns before anything is
        // installed.
        if (CPU_ABI.startsWith("arm")) {
            device = "armeabi";
        } else if (CPU_ABI.startsWith("x86")) {
            device = "x86";
        }  else {
            Log.e(TAG, "Not support CPU ABI : " + CPU_ABI);
            return;
        }

        String binaryName;
        // SDK 16 and above gets the "_withpie" build, older levels "_nopie"; e.g. SDK 19 with ABI
        // armeabi-v7a gives the asset "armeabi/mt-daemon_withpie".
        if (Build.VERSION.SDK_INT >= 16) {
            binaryName = DAEMON_NAME + "_withpie";
        } else {
            binaryName = DAEMON_NAME + "_nopie";
        }

        String srcName = device + File.separator + binaryName;
        String dstPath = getBinaryPath(context);
        // The asset is copied on every start, replacing the previous copy at the same fixed path.
        installBinary(context, srcName, dstPath);

        // The command is one space-separated string that Runtime.exec splits on whitespace, e.g.
        // ".../bin/mt-daemon start -p com.example -s com.example.MyService -t 0".
        StringBuilder sb = new StringBuilder();
        sb.append(dstPath);
        sb.append(" start");
        sb.append(" -p ");
        sb.append(context.getPackageName());
        sb.append(" -s ");
        sb.append(serviceClass.getName());
        sb.append(" -t ");
        sb.append(flags);
        try {
            Log.d(TAG, "cmd line: " + sb.toString());
            // waitFor blocks until the launched process exits; the exit code is only logged.
            int exitValue = Runtime.getRuntime().exec(sb.toString()).waitFor();
            Log.d(TAG, "exit value: " + exitValue);
        } catch (IOException e) {
            Log.e(TAG, "start daemon error: " + e.getMessage());
        } catch (InterruptedException e) {
            Log.e(TAG, "start daemon error: " + e.getMessage());
        }
    }

    public static void stopDaemon(Context context) {
        if (!DaemonManager.isDeviceSupported()) {
            return;
        }

        // Runs the binary already installed by startDaemon; nothing is copied here.
        String cmdLine = getBinaryPath(context) + " stop";
        try {
            int exitValue = Runtime.getRuntime().exec(cmdLine).waitFor();
            Log.d(TAG, "exit value: " + exitValue);
        } catch (IOException e) {
            Log.e(TAG, "stop daemon error: " + e.getMessage());
        } catch (InterruptedException e) {
            Log.e(TAG, "stop daemon error: " + e.getMessage());
        }
    }

    /**
     * start and stop must agree on this path under the app's data directory
     * (/data/data/<package>/bin on a device).
     */
    private static String getBinaryPath(Context context) {
        return context.getApplicationInfo().dataDir + "/" + BIN_DIR + "/" + DAEMON_NAME;
    }
}
