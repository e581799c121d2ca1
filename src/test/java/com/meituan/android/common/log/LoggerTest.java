/*
 * Plain JVM tests for the logger's pluggable sink and for how ProxyState reads the JVM proxy
 * system properties. Logger sends each call to whichever LogSink was last installed through the
 * static setSink, so that choice applies to the whole process. ProxyState keeps its answer until
 * refresh is called again.
 */
package com.meituan.android.common.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meituan.android.common.proxy.ProxyState;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class LoggerTest {

    // STAT-10
    @Test
    public void callsReachTheInstalledSinkAndAreDroppedWithoutOne() {
        final List<String> lines = new ArrayList<>();
        // Each sink method records a line in its own format, so the assertions can tell which
        // method was reached.
        Logger.setSink(new LogSink() {
            @Override
            public void log(String tag, String businessTag, String message) {
                lines.add(tag + "/" + businessTag + ":" + message);
            }

            @Override
            public void logError(String tag, String businessTag, String message) {
                lines.add("E " + message);
            }

            @Override
            public void logWithExtra(String tag, String businessTag, String message, String extra1) {
                lines.add(message + "+" + extra1);
            }

            @Override
            public void logWithExtras(String tag, String businessTag, String message, String extra1, String extra2) {
                lines.add(message + "+" + extra1 + "+" + extra2);
            }
        });
        Logger.getInstance().log("stat", "upload", "sent");
        Logger.getInstance().logWithExtras("stat", "upload", "sent", "3", "ok");
        // Once the sink is cleared, logError must be dropped without throwing, which leaves
        // exactly two lines.
        Logger.setSink(null);
        Logger.getInstance().logError("stat", "upload", "dropped");
        assertEquals("stat/upload:sent", lines.get(0));
        assertEquals("sent+3+ok", lines.get(1));
        assertEquals(2, lines.size());
    }

    @Test
    public void proxyStateFollowsTheProxySettingsOnRefresh() {
        // The app's test start sets the platform's HTTP proxy: only the HTTPS one is looked at here.
        System.clearProperty("http.proxyHost");
        // Host and port are both set, and refresh must run before isProxyEnabled reflects them.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "8888");
        try {
            ProxyState.refresh();
            assertTrue(ProxyState.isProxyEnabled());
            // With the port removed, refresh reports no proxy, so a host alone is not enough.
            System.clearProperty("https.proxyPort");
            ProxyState.refresh();
            assertFalse(ProxyState.isProxyEnabled());
        } finally {
            // The host is cleared even when an assertion fails, so later tests in the same JVM see
            // no HTTPS proxy host.
            System.clearProperty("https.proxyHost");
        }
    }
}
