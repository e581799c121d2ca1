/*
 * Tests PushManager against a local tunnel server. setUp sets up an activity so the app counts as
 * in front, then gives the server's address to TunnelAddressManager. Pushed messages reach one
 * shared callback that queues them as name:text, and the push helper retries until the server
 * reports a registered connection. tearDown clears the addresses and the connect mode, stops the
 * server and waits up to about 20 seconds for PushManager to drop its connection, so one test's
 * tunnel does not carry over into the next.
 */
package com.dianping.sharkpush;

import android.app.Activity;
import android.app.Application;

import com.dianping.nvnetwork.tunnel.TunnelAddressManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.tunnel.TunnelServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

    private Application app;
    private TunnelServer server;
    private final BlockingQueue<String> pushed = new LinkedBlockingQueue<String>();
    /**
     * Every registration in these tests shares this one callback. onError is left empty because no
     * test checks errors.
     */
    private final PushCommand.PushCallback callback = new PushCommand.PushCallback() {
        @Override
        public void onPush(String name, byte[] data) {
            pushed.add(name + ":" + new String(data, StandardCharsets.UTF_8));
        }

        @Override
        public void onError(String name, int code, String error) {
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the app is in front: the push connection is only made then
        Robolectric.buildActivity(Activity.class).setup();
        server = TunnelServer.start();
        TunnelAddressManager.getInstance(app).setAddresses(Collections.<SocketAddress>singletonList(server.address()));
        PushManager.start();
    }

    @After
    public void tearDown() throws Exception {
        TunnelAddressManager.getInstance(app).setAddresses(Collections.<SocketAddress>emptyList());
        TunnelAddressManager.getInstance(app).setConnectMode(0);
        server.stop();
        // 400 checks 50 ms apart cap the wait at about 20 seconds.
        for (int i = 0; i < 400 && PushManager.isConnected(); i++) {
            Thread.sleep(50);
        }
    }

    /**
     * Pushes until the server has a connection registered for the command.
     */
    private void push(String name, String data) throws Exception {
        // server.push returns 0 while no connection has registered the command, so the loop keeps
        // trying for about 20 seconds. If nothing ever registers, the loop ends quietly and the
        // later poll fails.
        for (int i = 0; i < 400 && server.push(name, data.getBytes(StandardCharsets.UTF_8)) == 0; i++) {
            Thread.sleep(50);
        }
    }

    // DP-25
    @Test
    public void registeredCommandGetsThePushedMessage() throws Exception {
        // register gives back an id, which the test checks is not -1.
        int id = PushManager.register("dp25.order", callback);

        push("dp25.order", "paid");
        assertNotEquals(-1, id);
        assertEquals("dp25.order:paid", pushed.poll(20, TimeUnit.SECONDS));
        assertTrue(PushManager.isConnected());
    }

    @Test
    public void listenersHearTheTunnelComeAndGo() throws Exception {
        final BlockingQueue<Boolean> states = new LinkedBlockingQueue<Boolean>();
        PushManager.PushListener listener = new PushManager.PushListener() {
            @Override
            public void onStatusChanged(boolean connected) {
                states.add(connected);
            }
        };
        PushManager.addListener(listener);
        try {
            PushManager.register("dp25.status", callback);
            Boolean state;
            // Disconnected reports may come before the first connect, so the loop skips them until
            // some other state arrives. A timeout leaves null, and the next check then fails.
            do {
                state = states.poll(20, TimeUnit.SECONDS);
            } while (Boolean.FALSE.equals(state));
            assertEquals(Boolean.TRUE, state);

            // Stopping the server must then produce a disconnected report.
            server.stop();
            assertEquals(Boolean.FALSE, states.poll(20, TimeUnit.SECONDS));
        } finally {
            // The listener is removed even when the test fails, so it cannot collect states in
            // later tests.
            PushManager.removeListener(listener);
        }
    }

    @Test
    public void racingConnectGetsPastADeadAddress() throws Exception {
        // Binding port 0 and then closing the socket yields a local address that nothing listens
        // on.
        ServerSocket gone = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        SocketAddress dead = gone.getLocalSocketAddress();
        gone.close();
        // The dead address comes before the real server, so the connection must get past it for
        // the push to arrive.
        TunnelAddressManager.getInstance(app).setAddresses(Arrays.asList(dead, server.address()));
        // The test runs under connect mode 3, and tearDown sets the mode back to 0.
        TunnelAddressManager.getInstance(app).setConnectMode(3);

        PushManager.register("dp25.race", callback);
        push("dp25.race", "won");
        assertEquals("dp25.race:won", pushed.poll(20, TimeUnit.SECONDS));
    }

    @Test
    public void commandsOfOneIdAreUnregisteredTogether() throws Exception {
        // A pipe-separated name registers both commands under one id, and a push to dp25.b shows
        // that the registration took effect.
        int id = PushManager.register("dp25.a|dp25.b", callback);
        push("dp25.b", "2");
        assertEquals("dp25.b:2", pushed.poll(20, TimeUnit.SECONDS));

        PushManager.unregister(id);
        // The server may see the unregister late, so the pushes are retried until both counts drop
        // to 0. The final assert checks that they stay at 0.
        for (int i = 0; i < 400 && server.push("dp25.a", new byte[0]) + server.push("dp25.b", new byte[0]) > 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(0, server.push("dp25.a", new byte[0]) + server.push("dp25.b", new byte[0]));
    }

    /**
     * The test app is debuggable, where a command registered twice with one callback throws.
     */
    @Test(expected = RuntimeException.class)
    public void sameCommandTwiceIsRefused() {
        PushManager.register("dp25.twice", callback);
        PushManager.register("dp25.twice", callback);
    }

    /**
     * Before start() has made the connector, as in a process other than the main one.
     */
    @Test
    public void statusBeforeStartIsDisconnected() {
        // The started connector is swapped out by reflection and restored in finally, so later
        // tests keep it. While the connector is null, getStatus reports disconnected.
        PushConnector started = ReflectionHelpers.getStaticField(PushManager.class, "tunnel");
        ReflectionHelpers.setStaticField(PushManager.class, "tunnel", null);
        try {
            assertEquals(PushConnector.MSG_TUNNEL_DISCONNECTED, PushManager.getStatus());
        } finally {
            ReflectionHelpers.setStaticField(PushManager.class, "tunnel", started);
        }
    }
}
