/*
 * Locates libmtguard.so inside the APK under lib/<abi>/ and either copies it to a directory or
 * compares it byte for byte with an already-installed copy. getSupportedAbi chooses between "x86"
 * and "armeabi" from the device's reported ABIs, and both extractLib and isLibIdentical retry with
 * "armeabi-v7a" when "armeabi" finds nothing. I/O failures are printed and turned into false or
 * null results instead of being thrown.
 */
package com.meituan.android.common.utils.mtguard;

import android.annotation.SuppressLint;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

@SuppressLint("NewApi")
public class NativeLibLoader {

    private static final String LIB_NAME = "libmtguard.so";

    /**
     * Returns false without opening the APK when installedPath does not exist, and an IOException
     * also yields false. If the APK has no matching entry, the null stream makes the comparison's
     * available() call fail, which ends in false too. All three resources are closed in finally,
     * whichever step failed.
     */
    public static boolean isLibIdentical(String apkPath, String supportedAbi, String installedPath) {
        boolean identical = false;
        InputStream apkLibStream = null;
        InputStream installedStream = null;
        ZipFile apk = null;
        File file = new File(installedPath);
        if (file.exists()) {
            try {
                apk = new ZipFile(apkPath);
                apkLibStream = openLibStream(apk, supportedAbi);
                BufferedInputStream bufferedApkLib = new BufferedInputStream(apkLibStream);
                installedStream = new FileInputStream(installedPath);
                BufferedInputStream bufferedInstalled = new BufferedInputStream(installedStream);
                identical = streamsEqual(bufferedApkLib, bufferedInstalled);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(apkLibStream);
                closeQuietly(installedStream);
                closeQuietly(apk);
            }
        }
        return identical;
    }

    /**
     * x86 is tested first, so a device listing both x86 and ARM ABIs gets "x86". Both ARM variants
     * map to "armeabi", and null is returned when neither family is found.
     */
    public static String getSupportedAbi() {
        String abi = null;
        if (supportsAbi("x86")) {
            abi = "x86";
        } else if (supportsAbi("armeabi") || supportsAbi("armeabi-v7a")) {
            abi = "armeabi";
        }
        return abi;
    }

    /**
     * abi must be non-null because equals is called on it. Example: with abi "armeabi" and only
     * lib/armeabi-v7a/libmtguard.so in the APK, the first pass returns false and the second pass
     * extracts that entry.
     */
    public static boolean extractLib(String apkPath, String abi, File libDir) {
        boolean ok = extractFromApk(apkPath, abi, libDir);
        if (!ok && abi.equals("armeabi")) {
            ok = extractFromApk(apkPath, "armeabi-v7a", libDir);
        }
        return ok;
    }

    /**
     * Scans the APK for lib/<abi>/libmtguard.so and writes it under libDir by its base name. The
     * write happens only when the target is missing or older than the entry's timestamp. Returns
     * true once the entry is found, even when no write was needed; a failed write deletes the
     * partial file and counts as not found.
     */
    private static boolean extractFromApk(String apkPath, String abi, File libDir) {
        File target;
        boolean download;
        boolean ok = false;
        try {
            ZipInputStream zis = new ZipInputStream(new FileInputStream(new File(apkPath)));
            for (ZipEntry entry = zis.getNextEntry(); entry != null; entry = zis.getNextEntry()) {
                // The match is on the exact full path, so copies built for other ABIs are skipped.
                // The loop keeps reading the remaining entries after a match.
                if (entry.getName().equals("lib/" + abi + "/" + LIB_NAME)) {
                    String name = entry.getName();
                    name = name.substring(name.lastIndexOf('/') + 1);
                    target = new File(libDir, name);
                    // Example: a target last modified at 1000 ms with an entry time of 2000 ms is
                    // rewritten. Equal or newer timestamps skip the write but still count as
                    // success.
                    download = (!target.exists() || target.lastModified() < entry.getTime());
                    // zis is positioned at the matched entry, so writeStream consumes only that
                    // entry's bytes.
                    if (download && !writeStream(zis, target)) {
                        target.delete();
                    } else {
                        ok = true;
                    }
                }
            }
            zis.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ok;
    }

    /**
     * Treats available() as each stream's total length and returns false without reading when the
     * two differ. Two empty streams compare equal, because identical is set before the loop runs
     * zero times.
     */
    private static boolean streamsEqual(BufferedInputStream abk, BufferedInputStream bki) {

        boolean identical = false;
        try {

            int abkSize = abk.available();
            int bkiSize = bki.available();
            if (abkSize == bkiSize) {
                byte[] abkBytes = new byte[abkSize];
                byte[] bkiBytes = new byte[bkiSize];
                readFully(abk, abkBytes);
                readFully(bki, bkiBytes);
                identical = true;
                for (int i = 0; i < abkSize; i++) {
                    if (abkBytes[i] != bkiBytes[i]) {
                        identical = false;
                        break;
                    }
                }
            }
        } catch (FileNotFoundException fx) {
            fx.printStackTrace();
        } catch (IOException iox) {
            iox.printStackTrace();
        }
        return identical;
    }

    /**
     * Loops because a single read may return fewer bytes than requested. It stops early at end of
     * stream, leaving the rest of buf zero.
     */
    private static void readFully(InputStream in, byte[] buf) throws IOException {
        int off = 0;
        while (off < buf.length) {
            int n = in.read(buf, off, buf.length - off);
            if (n < 0) {
                break;
            }
            off += n;
        }
    }

    /**
     * Applies the same armeabi-v7a fallback as extractLib and returns null when neither entry
     * exists.
     */
    private static InputStream openLibStream(ZipFile apk, String abi) {
        InputStream lib = NativeLibLoader.findLibEntry(apk, abi);
        if (lib == null && abi.equals("armeabi")) {
            lib = NativeLibLoader.findLibEntry(apk, "armeabi-v7a");
        }
        return lib;
    }

    /**
     * Truncates the file and copies in 1024-byte chunks until read returns zero or less. On
     * IOException it returns false, and the caller then deletes the partial file.
     */
    private static boolean writeStream(ZipInputStream zis, File file) {
        boolean success = false;
        try {
            FileOutputStream out = new FileOutputStream(file, false);
            byte[] buffer = new byte[1024];
            int size;
            while((size = zis.read(buffer)) > 0) {
                out.write(buffer, 0, size);
            }
            out.flush();
            out.close();
            success = true;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return success;
    }

    /**
     * Returns an open stream for the first entry named exactly lib/<abi>/libmtguard.so, skipping
     * the match if abi contains "../". The caller is responsible for closing the stream.
     */
    private static InputStream findLibEntry(ZipFile apk, String abi) {
        InputStream lib = null;
        Enumeration<? extends ZipEntry> entries = null;
        try {
            entries = apk.entries();
            while(entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                if(zipEntry.getName().equals("lib/"+abi+"/"+LIB_NAME)) {
                    if(!abi.contains("../")) {
                        lib = apk.getInputStream(zipEntry);
                        break;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lib;
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches by substring against Build.SUPPORTED_32_BIT_ABIS, so "armeabi" also matches
     * "armeabi-v7a". Where that field is absent, it checks CPU_ABI and CPU_ABI2 and then scans
     * /system/build.prop for a ro.product.cpu.abi line containing abi. Any read failure there ends
     * in false.
     */
    private static Boolean supportsAbi(String abi) {
        try {
            String[] SUPPORTED_ABIS = Build.SUPPORTED_32_BIT_ABIS;
            for (String entry : SUPPORTED_ABIS) {
                if (entry.contains(abi))
                    return true;
            }
        } catch (NoSuchFieldError i) {
            if (Build.CPU_ABI.contains(abi) || Build.CPU_ABI2.contains(abi)) {
                return true;
            }
            RandomAccessFile reader = null;
            try {
                reader = new RandomAccessFile("/system/build.prop", "r");
                String line = reader.readLine();
                while (line != null) {
                    if (line.contains("ro.product.cpu.abi") && line.contains(abi)) {
                        return true;
                    }
                    line = reader.readLine();
                }
                return false;
            } catch (FileNotFoundException fnf) {
                fnf.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        // ignore;
                    }
                }
            }
        }
        return false;
    }

}
