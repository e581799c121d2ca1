/*
 * Drives the provider the way a bridge would: it builds a command for the stat module, checks that
 * the provider accepts it, creates a handler and captures whatever that handler sends to its
 * responder. The single test covers four cases: a log that is recorded, a log whose data is not
 * JSON, a method that gets no answer, and a command for another module.
 */
package com.meituan.android.common.statistics.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meituan.android.bridge.BridgeCommand;
import com.meituan.android.bridge.BridgeCommandHandler;
import com.meituan.android.common.statistics.Statistics;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatCommandProviderTest {

    /**
     * Runs one command end to end. The handler's execute must return an empty string, so the
     * answer can only come through the responder. The first response is parsed as JSON, and null
     * is returned when nothing was sent.
     */
    private static JSONObject run(StatCommandProvider provider, String method, String args) throws Exception {
        BridgeCommand command = new BridgeCommand();
        command.setModule("stat");
        command.setMethod(method);
        command.setArgs(args);
        command.setCallbackId("cb-1");
        assertTrue(provider.accepts(command));
        final List<String> responses = new ArrayList<>();
        BridgeCommandHandler handler = provider.createHandler(command);
        handler.setResponder(responses::add);
        assertEquals("", handler.execute(command));
        return responses.isEmpty() ? null : new JSONObject(responses.get(0));
    }

    // STAT-11
    @Test
    public void logCommandsGoToStatisticsAndAreAnswered() throws Exception {
        StatCommandProvider provider = new StatCommandProvider();
        assertEquals("mtalog", provider.getCommandInfo().getName());
        Statistics.activate();

        // The data field is itself a JSON string holding one event, so the answer reports status 0
        // and a count of 1.
        JSONObject answer = run(provider, "log", "{\"data\":\"{\\\"nm\\\":\\\"MGE\\\",\\\"val_bid\\\":\\\"b_bridge\\\"}\"}");
        assertEquals("cb-1", answer.getString("callbackId"));
        assertEquals(0, answer.getJSONObject("data").getInt("status"));
        assertEquals(1, answer.getJSONObject("data").getJSONObject("data").getInt("count"));

        // Data that cannot be parsed as JSON still gets an answer, carrying status 1.
        JSONObject failed = run(provider, "log", "{\"data\":\"not json\"}");
        assertEquals(1, failed.getJSONObject("data").getInt("status"));
        // An unknown method still passes accepts, but no response is sent, so run returns null.
        assertEquals(null, run(provider, "other", "{}"));

        BridgeCommand other = new BridgeCommand();
        other.setModule("pay");
        // Acceptance depends on the module, so a command for pay is refused.
        assertFalse(provider.accepts(other));
    }
}
