/*
 * Exercises crash reporting end to end under Robolectric. A formatted exception goes to
 * CrashReporter, and its saved detail text is read back. The test then polls the JSON data kept by
 * TestKmmApplication.merchant() until a received report carries exactly that text, and finally
 * waits for crash file 1 to be removed. A second test checks CrashReportPolicy: the "crash" switch
 * controls isReportEnabled, and shouldReport allows five non-debug calls, refuses the sixth and
 * still passes when its boolean argument is true.
 */
package com.dianping.crashreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dianping.anr.CrashFormatter;
import com.dianping.kmmhd.base.TestKmmApplication;
import com.dianping.switcher.SwitchManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

    // DP-19
    @Test
    public void aCrashInTheAppIsSavedAndUploadedAndTheSentFileIsDeleted() throws Exception {
        // as the app's crash handler hands on an uncaught exception
        CrashReporter.reportCrash(1, CrashFormatter.format(new IllegalStateException("boom")), "main");
        // The detail read here is compared for exact equality with each received crashContent
        // below, so it must be the same text the upload sends.
        String detail = CrashReporter.readCrashFile(3);
        assertTrue(detail.contains("Url Schema history full:"));

        // the saved report reaches the crash log stand-in, which keeps what it receives
        JsonObject data = TestKmmApplication.merchant().data();
        JsonObject report = null;
        // The upload is asynchronous, so this polls every 50 ms for up to 20 s. If nothing
        // matches, report stays null and the assertions below fail with a NullPointerException.
        for (long end = System.currentTimeMillis() + 20000; report == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            // Locks the shared JsonObject while its array is iterated.
            synchronized (data) {
                // An absent crashReports key is treated as an empty array, so early polls simply
                // find nothing.
                for (JsonElement received : data.has("crashReports") ? data.getAsJsonArray("crashReports") : new JsonArray()) {
                    if (detail.equals(received.getAsJsonObject().get("crashContent").getAsString())) {
                        report = received.getAsJsonObject();
                    }
                }
            }
        }
        assertEquals("THROWABLE", report.get("category").getAsString());
        assertEquals("1.3.0_debug", report.get("appVersion").getAsString());
        assertTrue(report.get("reason").getAsString().contains("boom"));
        // The sent file disappears only after the upload, so its deletion is polled separately
        // with the same 20 s limit.
        for (long end = System.currentTimeMillis() + 20000; CrashReporter.hasCrashFile(1) && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        assertFalse(CrashReporter.hasCrashFile(1));
    }

    @Test
    public void aCrashIsReportedOnlyWithItsSwitchOnAndFiveTimesADayOutsideDebug() {
        Application app = RuntimeEnvironment.getApplication();
        CrashReportPolicy policy = new CrashReportPolicy();
        // With the switch still on, reporting for code 1 is enabled.
        assertTrue(policy.isReportEnabled(1));
        // Turning the switch off flips isReportEnabled, yet the loop below shows shouldReport
        // still counts calls independently of it.
        SwitchManager.getInstance().setEnabled("crash", false);
        assertFalse(policy.isReportEnabled(1));
        // Calls one to five pass and the sixth returns false; with the second argument true the
        // same call passes despite the exhausted count.
        for (int i = 0; i < 5; i++) {
            assertTrue(policy.shouldReport(1, false, app));
        }
        assertFalse(policy.shouldReport(1, false, app));
        assertTrue(policy.shouldReport(1, true, app));
    }
}
