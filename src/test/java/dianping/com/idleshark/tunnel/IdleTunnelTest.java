/*
 * Robolectric tests that send requests through an idle tunnel to a local echo server, and that
 * check when they fall back to plain HTTP. setUp sets up the network environment and clears the
 * secure-ready flag. It then starts a tunnel server, makes it the only tunnel address, and starts
 * a merchant server with an "fp/echo" route. Each test sends a request, either straight through
 * IdleFailoverService.exec or through NVNetworkService in post. It then checks the response and
 * the packets the tunnel server recorded, read back by packet type. The address list, idle flag,
 * blacklist and encrypt manager are singletons, so the order of setUp and tearDown keeps each test
 * from seeing another's state.
 */
package dianping.com.idleshark.tunnel;

import android.app.Application;

import com.dianping.nvnetwork.NVNetworkService;
import com.dianping.nvnetwork.NetworkConfig;
import com.dianping.nvnetwork.NetworkEnv;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.tunnel.Encrypt.CacheSecureInfo;
import com.dianping.nvnetwork.tunnel.TunnelAddressManager;
import com.dianping.nvnetwork.tunnel.TunnelRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import dianping.com.idleshark.encrypt.Encrypt.TunnelEncryptManager;
import dianping.com.idleshark.encrypt.protocol.SecureProtocol.DataPacketType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;

import java.net.SocketAddress;
import java.util.Collections;
import java.util.List;

import standin.merchant.MerchantServer;
import standin.tunnel.TunnelServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IdleTunnelTest {

    private Application app;
    /**
     * Read back through packets(type), where each packet has its text and a secure flag; the tests
     * always read these lists in arrival order.
     */
    private TunnelServer tunnel;
    private MerchantServer merchant;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // App id 147 and the provider's "union-fp" come back in the distribution packet that
        // requestTravelsOverTheRegisteredTunnel parses, as its "i" and "u" fields.
        NetworkEnv.init(app, 147, 147, "9.1.0", new NetworkEnv.UnionIdProvider() {
            @Override
            public String unionid() {
                return "union-fp";
            }
        });
        // The flag starts false in every test, so waitForKey only passes once this test's own
        // handshake has made a key.
        TunnelEncryptManager.getInstance().setSecureReady(false);
        tunnel = TunnelServer.start();
        // With this single address, every tunnel connection goes to the local server, which is
        // what lets tests count its packets.
        TunnelAddressManager.getInstance(app).setAddresses(Collections.<SocketAddress>singletonList(tunnel.address()));
        merchant = new MerchantServer().route("fp/echo", new MerchantServer.Route() {
            @Override
            public JsonElement answer(MerchantServer.Call call) {
                // For example, a POST with a=7 answers "POST 7", and the tests compare bodies
                // against MerchantServer.archive of that same primitive.
                return new JsonPrimitive(call.method + " " + call.param("a"));
            }
        }).start();
    }

    @After
    public void tearDown() throws Exception {
        tunnel.stop();
        merchant.stop();
        // These three resets undo singleton state that the tests change; without them, a blacklist
        // or idle flag would carry into the next test.
        TunnelAddressManager.getInstance(app).setAddresses(Collections.<SocketAddress>emptyList());
        NetworkEnv.setIdleEnabled(false);
        NetworkConfig.getInstance().getBlackList().clear();
    }

    /**
     * The app's request as DefaultHttpService hands it to NVNetwork, with idle mode on.
     */
    private Response post(String value) {
        // Idle mode is on only for requests sent through this helper; tearDown turns it off again.
        NetworkEnv.setIdleEnabled(true);
        Request request = new Request.Builder().url(merchant.baseUrl() + "fp/echo").method("POST")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .input(new ByteArrayInputStream(("a=" + value).getBytes())).build();
        return new NVNetworkService(app).execSync(request);
    }

    private TunnelRequest get() {
        TunnelRequest request = new TunnelRequest();
        // The parameter is in the query, so the echo answers "GET 1".
        request.url = merchant.baseUrl() + "fp/echo?a=1";
        request.method = "GET";
        return request;
    }

    private void waitForKey() throws InterruptedException {
        // Polls every 50 ms, up to 400 times (about 20 seconds), and then asserts, so a key that
        // never arrives fails the test instead of letting it go on.
        for (int i = 0; i < 400 && !TunnelEncryptManager.getInstance().isSecureReady(); i++) {
            Thread.sleep(50);
        }
        assertTrue(TunnelEncryptManager.getInstance().isSecureReady());
    }

    // FP-10
    @Test
    public void requestTravelsOverTheRegisteredTunnel() throws Exception {
        TunnelRequest request = new TunnelRequest();
        request.url = merchant.baseUrl() + "fp/echo";
        request.method = "POST";
        request.headers = new JSONObject().put("Content-Type", "application/x-www-form-urlencoded");
        request.body = "a=7".getBytes();

        IdleTunnel.RequestItem item = new IdleFailoverService(app).exec(request, 5000);

        assertEquals(200, item.response.statusCode);
        assertArrayEquals(MerchantServer.archive(new JsonPrimitive("POST 7")), item.response.body);
        assertTrue(tunnel.packets(DataPacketType.REGISTER).get(0).text.contains("v:\"7.2\""));
        // Only the first distribution packet is parsed; "p" is expected to be 1.
        JSONObject distribution = new JSONObject(tunnel.packets(DataPacketType.DISTRIBUTION_REQUEST).get(0).text);
        assertEquals(147, distribution.getInt("i"));
        assertEquals(1, distribution.getInt("p"));
        assertEquals("union-fp", distribution.getString("u"));
        JSONObject sent = new JSONObject(tunnel.packets(DataPacketType.HTTP_REQUEST).get(0).text);
        assertEquals(request.url, sent.getString("u"));
        // The test never sets request.id, so the id compared is whatever the request carries after
        // exec.
        assertEquals(request.id, sent.getString("i"));
    }

    @Test
    public void httpsRequestWaitsForTheSessionKey() {
        TunnelRequest request = get();
        request.url = request.url.replace("http:", "https:");

        IdleTunnel.RequestItem item = new IdleFailoverService(app).exec(request, 5000);

        assertEquals(200, item.response.statusCode);
        // setUp cleared the secure-ready flag, yet the test expects the very first HTTP packet to
        // be secure.
        assertTrue(tunnel.packets(DataPacketType.HTTP_REQUEST).get(0).secure);
    }

    // FP-11
    @Test
    public void nvNetworkRequestGoesThroughTheTunnelAndIsLogged() throws Exception {
        // Clearing the log first means only this request's monitor lines are searched.
        ShadowLog.clear();
        Response response = post("8");

        assertEquals(200, response.statusCode());
        // tunnel() is expected to be 1 for an answer that came over the tunnel; the fallback tests
        // expect 0.
        assertEquals(1, response.tunnel());
        assertArrayEquals(MerchantServer.archive(new JsonPrimitive("POST 8")), response.result());
        assertEquals(1, tunnel.packets(DataPacketType.HTTP_REQUEST).size());
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("monitor")) {
            logged |= item.msg.contains("idle_127.0.0.1/fp/echo code 200");
        }
        assertTrue(logged);
    }

    @Test
    public void unreachableTunnelFallsBackToHttp() throws Exception {
        // With the tunnel stopped before the request, the answer can only come from the fallback
        // path, hence tunnel() 0 and a negative source.
        tunnel.stop();
        Response response = post("9");

        assertEquals(200, response.statusCode());
        assertEquals(0, response.tunnel());
        assertTrue(response.source < 0);
        assertArrayEquals(MerchantServer.archive(new JsonPrimitive("POST 9")), response.result());
    }

    @Test
    public void blacklistedUrlNeverUsesTheTunnel() {
        // The pattern matches the echo route's host and path. The empty REGISTER list shows the
        // tunnel was not even registered with.
        NetworkConfig.getInstance().getBlackList().add("127.0.0.1/fp/*");
        Response response = post("3");

        assertEquals(200, response.statusCode());
        assertEquals(0, response.source);
        assertTrue(tunnel.packets(DataPacketType.REGISTER).isEmpty());
    }

    // FP-12
    @Test
    public void handshakeGivesSessionThatEncryptsRequests() throws Exception {
        IdleFailoverService service = new IdleFailoverService(app);
        // This first request starts the handshake; its own result is not checked.
        service.exec(get(), 5000);
        waitForKey();

        JSONObject header = new JSONObject(TunnelEncryptManager.getInstance().buildSecureHeader("sn-1").payload);
        assertEquals("sn-1", header.getString("i"));
        assertFalse(header.getString("b").isEmpty());
        // The session info is also expected to be written to the cache.
        assertNotNull(new CacheSecureInfo(app).readSecureInfoFromCache());
        IdleTunnel.RequestItem item = service.exec(get(), 5000);
        assertEquals(200, item.response.statusCode);
        assertArrayEquals(MerchantServer.archive(new JsonPrimitive("GET 1")), item.response.body);
        // Index 1 is the packet for the second request, which is sent after the key was ready.
        assertTrue(tunnel.packets(DataPacketType.HTTP_REQUEST).get(1).secure);
    }

    @Test
    public void refusedSessionFailsOverAndMakesANewKey() throws Exception {
        post("1");
        waitForKey();
        // The server drops its sessions while the client keeps its key, so the next request uses a
        // key the server no longer knows.
        tunnel.forgetSessions();

        Response response = post("2");
        // The expected source is -142, while the status is still 200 from the fallback.
        assertEquals(-142, response.source);
        assertEquals(200, response.statusCode());
        // Waits up to about 20 seconds for a second key request, which shows the client asked for
        // a new key after the refusal.
        for (int i = 0; i < 400 && tunnel.packets(DataPacketType.CREATE_KEY_REQUEST).size() < 2; i++) {
            Thread.sleep(50);
        }
        waitForKey();
        assertEquals(1, post("3").tunnel());
        List<TunnelServer.Packet> sent = tunnel.packets(DataPacketType.HTTP_REQUEST);
        // The newest HTTP packet, sent with the new key, must be secure.
        assertTrue(sent.get(sent.size() - 1).secure);
    }
}
