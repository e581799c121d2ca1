/*
 * Sets up CodeLog with a payload whose tag is "147", writes one info line and one warning line,
 * then reads the two back through fetchLogs. It checks the tab-separated form of each line. The
 * fetch answers through a callback, so the test waits on a latch before reading the result.
 */
package com.dianping.codelog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CodeLogTest {

    // DP-21
    @Test
    public void loggedLinesComeBackWithTheTagOfThePayload() throws Exception {
        // The payload's tag comes first in every stored line.
        CodeLog.init(RuntimeEnvironment.getApplication(), new LogPayload() {
            @Override
            public String getTag() {
                return "147";
            }

            @Override
            public String getMessage() {
                return "";
            }

            @Override
            public JSONObject toJson() {
                return new JSONObject();
            }
        });
        // An info line names the class and the given category together as class::net.
        CodeLog.logInfo(CodeLogTest.class, "net", "first");
        // A warning logged with an exception class stores that class's name followed by an
        // "exception" field.
        CodeLog.logWarning(IllegalStateException.class, "second");

        final AtomicReference<List<String>> logs = new AtomicReference<>();
        final CountDownLatch loaded = new CountDownLatch(1);
        // The callback may run on another thread, so the list is handed over through an
        // AtomicReference and a latch.
        CodeLog.fetchLogs(2, loadedLogs -> {
            logs.set(loadedLogs);
            loaded.countDown();
        });
        // Fails rather than hangs if the logs are not delivered within 20 seconds.
        assertTrue(loaded.await(20, TimeUnit.SECONDS));
        assertEquals("147\tinfo\t" + CodeLogTest.class.getName() + "::net\tfirst", logs.get().get(0));
        assertEquals("147\twarning\tjava.lang.IllegalStateException\texception\tsecond", logs.get().get(1));
    }
}
