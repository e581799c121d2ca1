/*
 * Starts the daemon for a service class with a number argument and checks the argument line it
 * writes to bin/mt-daemon.running under the app's data directory. It then stops the daemon and
 * checks that the file is gone.
 */
package com.sankuai.android.daemonctl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Service;
import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaemonManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Taken from the application info, so the path is the app's private data directory in the
     * Robolectric run.
     */
    private final File appDir = new File(context.getApplicationInfo().dataDir);

    // WEB-25
    @Test
    public void startInstallsTheDaemonAndRunsItForTheServiceAndStopEndsIt() throws Exception {
        DaemonManager.startDaemon(context, Service.class, 3);

        File state = new File(appDir, "bin/mt-daemon.running");
        // The file holds the arguments in order: the package after -p, the service's class name
        // after -s, and the 3 passed to startDaemon after -t; trim drops any trailing newline.
        assertEquals("-p " + context.getPackageName() + " -s android.app.Service -t 3",
                new String(Files.readAllBytes(state.toPath()), StandardCharsets.UTF_8).trim());

        DaemonManager.stopDaemon(context);
        assertFalse(state.exists());
    }
}
