package com.dianping.crashreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dianping.app.CrashExtraInfoProvider;
import com.dianping.util.FileUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

    // DP-19
    @Test
    public void aReportCarriesTheAppsInfoAndTheKeptFileIsReadBack() throws Exception {
        CrashExtraInfoProvider config = new CrashExtraInfoProvider();
        JSONObject report = CrashLogBuilder.buildReport(1, config, "main", "boom");
        assertEquals("THROWABLE", report.getString("category"));
        assertEquals("1.3.0_debug", report.getString("appVersion"));
        assertTrue(report.getBoolean("debug"));
        String detail = CrashLogBuilder.formatReport(config, report, "java.lang.IllegalStateException: boom");
        assertTrue(detail.contains("Url Schema history full:"));

        FileUtils.writeString(CrashReporter.crashReportFile, report.toString());
        assertEquals(report.toString(), CrashReporter.readCrashFile(1));
        assertTrue(CrashReporter.deleteCrashFile(1));
        assertFalse(CrashReporter.hasCrashFile(1));
    }
}
