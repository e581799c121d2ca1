/*
 * Tests helpers of the native library loader, along with the permission check and the logger. A
 * fake APK is built in a temporary folder as a zip holding a classes.dex entry and one library
 * entry. Extraction copies the entry for the detected ABI into a folder, and the comparison
 * reports whether an installed file still matches the APK entry. The logger test checks that a
 * long message is split into several info lines, and that an error callback which throws does not
 * escape reportError.
 */
package com.meituan.android.common.utils.mtguard;

import android.Manifest;
import android.app.Application;
import android.util.Log;

import com.meituan.android.common.utils.mtguard.log.Logger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NativeLibLoaderTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Each call creates app.apk in the same temporary folder, and TemporaryFolder.newFile fails if
     * the file exists, so a test can call this only once.
     */
    private File apkWith(String entry, byte[] content) throws Exception {
        File apk = dir.newFile("app.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[]{1, 2, 3});
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(content);
        }
        return apk;
    }

    // FP-5
    @Test
    public void extractsLibraryForSupportedAbiAndComparesIt() throws Exception {
        byte[] lib = "stand-in libmtguard".getBytes();
        File apk = apkWith("lib/armeabi-v7a/libmtguard.so", lib);
        // The ABI reported here is armeabi, yet the library sits under lib/armeabi-v7a. The test
        // shows that extractLib for armeabi accepts that entry.
        String abi = NativeLibLoader.getSupportedAbi();
        assertEquals("armeabi", abi);
        File libDir = dir.newFolder("lib");

        assertTrue(NativeLibLoader.extractLib(apk.getPath(), abi, libDir));
        // The extracted file is named after the library alone, without the ABI path.
        File installed = new File(libDir, "libmtguard.so");
        assertArrayEquals(lib, Files.readAllBytes(installed.toPath()));
        assertTrue(NativeLibLoader.isLibIdentical(apk.getPath(), abi, installed.getPath()));

        // Overwriting the installed bytes makes the comparison with the APK entry fail.
        Files.write(installed.toPath(), "tampered libmtguard".getBytes());
        assertFalse(NativeLibLoader.isLibIdentical(apk.getPath(), abi, installed.getPath()));
    }

    @Test
    public void missingEntryExtractsNothing() throws Exception {
        // Only an x86 libother.so entry exists, so nothing matches armeabi and the folder stays
        // empty.
        File apk = apkWith("lib/x86/libother.so", new byte[]{9});
        File libDir = dir.newFolder("lib");
        assertFalse(NativeLibLoader.extractLib(apk.getPath(), "armeabi", libDir));
        assertEquals(0, libDir.list().length);
    }

    @Test
    public void permissionFollowsGrant() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric grants nothing by default, so the check is false until the shadow grants the
        // permission.
        assertFalse(PermissionUtils.hasPermission(Manifest.permission.READ_PHONE_STATE, app));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(PermissionUtils.hasPermission(Manifest.permission.READ_PHONE_STATE, app));
    }

    @Test
    public void longMessagesAreChunkedAndReportErrorNeverThrows() {
        StringBuilder message = new StringBuilder();
        // A 9000-character message comes out as three log lines, and the first holds 4000
        // characters.
        for (int i = 0; i < 9000; i++) {
            message.append('x');
        }
        Logger.info("mtg", message.toString());
        List<Integer> sizes = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("mtg")) {
            assertEquals(Log.INFO, item.type);
            sizes.add(item.msg.length());
        }
        assertEquals(3, sizes.size());
        assertEquals(4000, (int) sizes.get(0));

        final List<Throwable> seen = new ArrayList<>();
        // The callback records the error and then throws, and reportError must swallow that
        // exception.
        Logger.setErrorCallback(e -> {
            seen.add(e);
            throw new IllegalStateException("callback failed");
        });
        Logger.reportError(new RuntimeException("boom"));
        // Clears the static callback so it does not reach later tests.
        Logger.setErrorCallback(null);
        assertEquals(1, seen.size());
    }
}
