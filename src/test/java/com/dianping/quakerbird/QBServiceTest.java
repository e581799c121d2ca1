/*
 * Tests the timer module and log forwarding of QBService by replacing the controller script's
 * three entry points with native functions that record each call into a queue. setUp initialises
 * the service, registers the recorders on the JS engine, loads one host built with the type list
 * {3}, and waits for that host's onLoad call. callModule invokes the engine's native callback on
 * the engine's own looper, just as the script would. after advances the Robolectric main looper by
 * a given time before it reads the next recorded call, so the timer tests measure callbacks in
 * virtual time, not wall-clock time.
 */
package com.dianping.quakerbird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dianping.jscore.JavaScriptInterface;
import com.dianping.jscore.Value;
import com.dianping.quakerbird.controller.engine.JsEngine;
import com.dianping.quakerbird.controller.host.DefaultHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class QBServiceTest {

    /**
     * The JS thread fills this queue and the test thread drains it, so a blocking queue gives both
     * thread safety and timed waits.
     */
    private final BlockingQueue<String> calls = new LinkedBlockingQueue<>();
    private JsEngine engine;
    private DefaultHost host;

    /**
     * Plays the controller script: records each call into it as "function|arg|...".
     */
    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        QBService.init(context, 147, true);
        engine = JsEngine.getInstance(context);
        // Each recorder keeps its own function name, so a recorded call reads like
        // callback|hostName|t1|{...}|{}. exec returns an empty Value because the tests only check
        // what was sent.
        for (final String function : new String[]{"callPCMethod", "callback", "destroyPC"}) {
            engine.getExecutor().defineFunction(function, new JavaScriptInterface() {
                @Override
                public Value exec(Value[] params) {
                    String call = function;
                    for (Value param : params) {
                        call += "|" + param.string();
                    }
                    calls.add(call);
                    return new Value();
                }
            });
        }
        host = new DefaultHost(context, "qb_page", new int[]{3});
        host.onLoad();
        // The host's onLoad must reach the script before any test runs. Polling it here also keeps
        // it from being taken for a test's first call.
        assertEquals("callPCMethod|" + host.getName() + "|onLoad", calls.poll(20, TimeUnit.SECONDS));
    }

    @After
    public void tearDown() {
        QBService.stop();
    }

    /**
     * What the controller's script does to call a module: the engine's native function, on the
     * JS thread.
     */
    private String callModule(final String module, final String method, final String args, final String callbackId) throws Exception {
        // The one-element array lets the posted Runnable hand back its result. The latch makes the
        // test wait, up to 20 seconds, until the JS looper has run it.
        final String[] result = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        new Handler(engine.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                result[0] = engine.getExecutor().callNative(JsEngine.NATIVE_CALLBACK, new Value(host.getName()),
                        new Value(module), new Value(method), new Value(args), new Value(callbackId)).string();
                done.countDown();
            }
        });
        done.await(20, TimeUnit.SECONDS);
        return result[0];
    }

    /**
     * Timers run on the main looper, so idling it moves virtual time forward by millis. The 500 ms
     * poll then gives the callback time to cross from the JS thread. It returns null if nothing
     * was called.
     */
    private String after(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return calls.poll(500, TimeUnit.MILLISECONDS);
    }

    // SHIELD-8
    @Test
    public void aTimeoutCallsTheControllerBackAfterItsDelay() throws Exception {
        // setTimeout answers with the callback id it was given. With a 200 ms delay nothing
        // arrives at 100 ms and the success callback arrives at 200 ms. Nothing repeats by 600 ms.
        assertEquals("t1", callModule("timer", "setTimeout", "{\"time\":200}", "t1"));

        assertNull(after(100));
        assertEquals("callback|" + host.getName() + "|t1|{\"status\":\"success\"}|{}", after(100));
        assertNull(after(400));
    }

    @Test
    public void anIntervalRepeatsUntilItIsCleared() throws Exception {
        callModule("timer", "setInterval", "{\"time\":100}", "t2");

        // An interval reports status action at each 100 ms tick. After clearTimer on handle t2,
        // another 300 ms pass with no call.
        assertEquals("callback|" + host.getName() + "|t2|{\"status\":\"action\"}|{}", after(100));
        assertEquals("callback|" + host.getName() + "|t2|{\"status\":\"action\"}|{}", after(100));
        callModule("timer", "clearTimer", "{\"handleId\":\"t2\"}", "c1");
        assertNull(after(300));
    }

    @Test
    public void anIntervalStopsWhenItsHostIsDestroyed() throws Exception {
        callModule("timer", "setInterval", "{\"time\":100}", "t5");
        assertEquals("callback|" + host.getName() + "|t5|{\"status\":\"action\"}|{}", after(100));

        // After destroy, the loop drains every remaining call until 100 ms pass with none, and it
        // fails on any call that is a callback.
        host.destroy();
        for (String call = after(100); call != null; call = after(100)) {
            assertFalse(call, call.startsWith("callback|"));
        }
    }

    @Test
    public void anUnknownModuleMethodAnswersFalse() throws Exception {
        // An unknown method on a known module and any method on an unknown module both answer the
        // string false instead of an id.
        assertEquals("false", callModule("timer", "setAlarm", "{\"time\":100}", "t3"));
        assertEquals("false", callModule("clock", "setTimeout", "{\"time\":100}", "t4"));
    }

    @Test
    public void aLogReachesOnlyTheHostsOfItsType() throws Exception {
        // The seventh argument is the log's type. The host was built with types {3}, so only the
        // first log is forwarded, with its type as a string. The 300 ms poll then shows that the
        // second log never arrives.
        QBService.instance().writeLog("page shown", false, 0, "", 0, 0, 3, new String[0]);
        QBService.instance().writeLog("other feature", false, 0, "", 0, 0, 4, new String[0]);

        assertEquals("callPCMethod|" + host.getName() + "|onLoganLog|{\"log\":\"page shown\",\"type\":\"3\"}", calls.poll(20, TimeUnit.SECONDS));
        assertNull(calls.poll(300, TimeUnit.MILLISECONDS));
    }
}
