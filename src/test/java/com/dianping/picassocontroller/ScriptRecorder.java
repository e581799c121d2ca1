package com.dianping.picassocontroller;

import android.os.Looper;

import com.dianping.jscore.JSExecutor;
import com.dianping.jscore.JavaScriptInterface;
import com.dianping.jscore.Value;
import com.dianping.picassocontroller.engine.JsEngine;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the script side of the JS engine: records each call of callPCMethod and callback
 * ("function|arg|arg...") and answers callPCMethod(hostId, method) from a table.
 */
public class ScriptRecorder {
    public final BlockingQueue<String> calls = new LinkedBlockingQueue<>();
    public final Map<String, String> answers = new ConcurrentHashMap<>();

    public ScriptRecorder() {
        JSExecutor executor = JsEngine.getInstance(RuntimeEnvironment.getApplication()).getExecutor();
        for (final String function : new String[]{"callPCMethod", "callback", "destroyPC"}) {
            executor.defineFunction(function, new JavaScriptInterface() {
                @Override
                public Value exec(Value[] params) {
                    StringBuilder call = new StringBuilder(function);
                    for (Value param : params) {
                        call.append('|').append(param.string());
                    }
                    calls.add(call.toString());
                    String answer = params.length > 1 ? answers.get(params[1].string()) : null;
                    return answer == null ? new Value() : new Value(answer);
                }
            });
        }
    }

    /**
     * The next recorded call that starts with prefix, running the main looper while waiting.
     */
    public String next(String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            String call = calls.poll(10, TimeUnit.MILLISECONDS);
            if (call != null && call.startsWith(prefix)) {
                return call;
            }
        }
        throw new AssertionError("no call " + prefix);
    }

    /**
     * Waits until the JS thread has run what is queued on it, then runs the main looper.
     */
    public static void drain() throws InterruptedException {
        final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        JsEngine.getInstance(RuntimeEnvironment.getApplication()).getHandler().post(done::countDown);
        done.await(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
