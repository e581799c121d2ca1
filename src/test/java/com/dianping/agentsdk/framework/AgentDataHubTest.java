/*
 * Exercises AgentDataHub as a whiteboard. It checks typed put and get of stored values, observers
 * that first receive the current value and then each change, and message handlers added by
 * subscribe or request. Handlers can be removed by the returned id or by message name, and a
 * registered ValueTransformer answers every message. The tests also cover copying of stored
 * arrays, save and restore through a Bundle, defaults for missing keys, and reset ending old
 * observers.
 */
package com.dianping.agentsdk.framework;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.functions.Action1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AgentDataHubTest {

    // SHIELD-1
    @Test
    public void whiteboardStoresObservesAndPassesMessages() {
        AgentDataHub whiteBoard = new AgentDataHub();
        whiteBoard.putBoolean("picassoCompat", true);
        final List<Object> seen = new ArrayList<>();
        // The observer subscribes after true is already stored and still receives it, so observe
        // replays the current value before later changes.
        whiteBoard.observe("picassoCompat").subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                seen.add(o);
            }
        });
        whiteBoard.putBoolean("picassoCompat", false);
        assertEquals(Arrays.<Object>asList(true, false), seen);

        // The returned id names this one handler; the unsubscribeAll(id) call below removes it by
        // that id.
        String id = whiteBoard.request("qm_login", new AgentDataHub.MessageHandler() {
            @Override
            public Object handleMessage(Object message) {
                return "got " + message;
            }
        });
        // sendMessage gathers one reply per handler into a list, here the single "got true".
        assertEquals(Arrays.<Object>asList("got true"), whiteBoard.sendMessage("qm_login", true));
        whiteBoard.unsubscribeAll(id);
        // With the only handler gone and no transformer registered, sendMessage returns an empty
        // list rather than null.
        assertTrue(whiteBoard.sendMessage("qm_login", true).isEmpty());
    }

    @Test
    public void deepCopyKeepsStoredValueAndSaveRestoreCarriesIt() {
        AgentDataHub whiteBoard = new AgentDataHub();
        int[] values = {1, 2};
        whiteBoard.putIntArray("ids", values);
        // Changing the caller's array after the put leaves the stored value at 1, so the hub keeps
        // its own copy.
        values[0] = 9;
        assertEquals(1, whiteBoard.getIntArray("ids")[0]);

        Bundle saved = new Bundle();
        whiteBoard.save(saved);
        // The new hub is rebuilt from the Bundle written by save, so stored arrays survive the
        // round trip.
        AgentDataHub restored = new AgentDataHub(saved);
        assertEquals(2, restored.getIntArray("ids")[1]);
        // A key never stored yields the default passed to getInt, here 7.
        assertEquals(7, restored.getInt("missing", 7));
    }

    @Test
    public void messageNameUnsubscribesAllAndRegisteredHandlersHearEveryMessage() {
        AgentDataHub whiteBoard = new AgentDataHub();
        AgentDataHub.MessageHandler echo = new AgentDataHub.MessageHandler() {
            @Override
            public Object handleMessage(Object message) {
                return message;
            }
        };
        // The same handler is added twice, once through subscribe and once through request, and
        // each registration answers separately.
        whiteBoard.subscribe("refresh", echo);
        whiteBoard.request("refresh", echo);
        whiteBoard.register(new AgentDataHub.ValueTransformer() {
            @Override
            public Object transform(String message, Object value) {
                return message + "=" + value;
            }
        });
        // No handler listens on "tab", so the transformer's "tab=1" is the only reply.
        assertEquals(Arrays.<Object>asList("tab=1"), whiteBoard.sendMessage("tab", 1));
        // Three replies: the echo handler through subscribe, the echo handler through request, and
        // the transformer.
        assertEquals(3, whiteBoard.sendMessage("refresh", 2).size());

        // Unsubscribing by message name drops both "refresh" handlers; the transformer is not tied
        // to a name, so it still answers.
        whiteBoard.unsubscribeAll("refresh");
        assertEquals(Arrays.<Object>asList("refresh=2"), whiteBoard.sendMessage("refresh", 2));
    }

    @Test
    public void resetDropsValuesAndStopsOldObservers() {
        AgentDataHub whiteBoard = new AgentDataHub();
        final List<Object> seen = new ArrayList<>();
        whiteBoard.observe("currentclient").subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                seen.add(o);
            }
        });
        whiteBoard.putString("currentclient", "a");
        // reset ends the existing observer's subscription, so the later "b" is never delivered to
        // it.
        whiteBoard.reset();
        whiteBoard.putString("currentclient", "b");
        assertEquals(Arrays.<Object>asList("a"), seen);

        whiteBoard.remove("currentclient");
        // After remove, getString with no default returns null.
        assertEquals(null, whiteBoard.getString("currentclient"));
    }
}
