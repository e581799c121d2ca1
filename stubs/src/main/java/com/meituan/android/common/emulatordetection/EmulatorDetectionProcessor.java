// Stand-in for the MTGuard emulator detection library.
package com.meituan.android.common.emulatordetection;

import android.os.Build;

import java.io.File;

public class EmulatorDetectionProcessor {

    public static boolean getIsEmulator() {
        return !getEmulatorInfo().isEmpty();
    }

    /**
     * The emulator traits found, comma-separated ("" on a real device): fingerprint, hardware,
     * product, pipe.
     */
    public static String getEmulatorInfo() {
        StringBuilder traits = new StringBuilder();
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        if (fingerprint.startsWith("generic") || fingerprint.contains("vbox")) {
            traits.append("fingerprint,");
        }
        if ("goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE)) {
            traits.append("hardware,");
        }
        if (String.valueOf(Build.PRODUCT).startsWith("sdk")) {
            traits.append("product,");
        }
        if (new File("/dev/qemu_pipe").exists() || new File("/dev/socket/qemud").exists()) {
            traits.append("pipe,");
        }
        return traits.length() == 0 ? "" : traits.substring(0, traits.length() - 1);
    }
}
