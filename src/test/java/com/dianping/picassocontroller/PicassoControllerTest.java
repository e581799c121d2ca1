/*
 * Checks controller hosts against the shared JS executor, with ScriptRecorder playing the script
 * side. Lifecycle calls and timers show up as recorded callPCMethod, callback and destroyPC calls.
 * PicassoVCInput computes its view model through the recorder's answer table. Native calls made as
 * the script would make them reach modules such as navigator and picker, which answer through
 * callbacks. setUp builds a new recorder for each test, takes the executor shared by every host,
 * and starts a plain activity.
 */
package com.dianping.picassocontroller;

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;
import android.widget.FrameLayout;

import com.dianping.jscore.JSExecutor;
import com.dianping.jscore.Value;
import com.dianping.picasso.R;
import com.dianping.picasso.rx.PicassoSubscriber;
import com.dianping.picassocontroller.bridge.CallbackResponder;
import com.dianping.picassocontroller.engine.JsEngine;
import com.dianping.picassocontroller.vc.HostRegistry;
import com.dianping.picassocontroller.vc.PicassoHostController;
import com.dianping.picassocontroller.vc.PicassoVCInput;
import com.dianping.picassocontroller.vc.PicassoViewController;
import com.dianping.picassocontroller.widget.BaseNavBar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PicassoControllerTest {
    /**
     * Each new recorder redefines the three script functions on the shared executor, so every test
     * records into its own queue.
     */
    private ScriptRecorder js;
    private JSExecutor executor;
    private Activity activity;

    @Before
    public void setUp() {
        js = new ScriptRecorder();
        executor = JsEngine.getInstance(RuntimeEnvironment.getApplication()).getExecutor();
        activity = Robolectric.setupActivity(Activity.class);
    }

    private Value callNative(String hostId, String module, String method, String args, String callbackId) {
        // Arguments go in the order host id, module, method, JSON arguments, callback id.
        return executor.callNative(JsEngine.NATIVE_CALLBACK, new Value(hostId), new Value(module), new Value(method), new Value(args), new Value(callbackId));
    }

    // PIC-10
    @Test
    public void controllerRunsItsScriptLifecycleAndTimers() throws Exception {
        PicassoViewController host = new PicassoViewController(activity, "// controller", new JSONObject("{\"a\":1}"));
        String id = host.getHostId();
        // Native data is the first callPCMethod a new controller makes; next drops any calls it
        // skips.
        assertEquals("callPCMethod|" + id + "|injectNativeData|{\"a\":1}", js.next("callPCMethod"));
        // The last script the executor ran must create the controller under this host id.
        assertTrue(executor.getScripts().get(executor.getScripts().size() - 1).contains("createPC(\"" + id + "\""));

        host.onLoad();
        assertEquals("callPCMethod|" + id + "|onLoad", js.next("callPCMethod"));

        // A 10 ms timer with callback id t1; advancing the looper 10 ms fires it, and its callback
        // carries status success with empty data.
        host.setTimer(10, new CallbackResponder(id, "t1"), false);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        assertEquals("callback|" + id + "|t1|{\"status\":\"success\"}|{}", js.next("callback"));

        host.onDestroy();
        assertEquals("destroyPC|" + id, js.next("destroyPC"));
        // Lets work that destroy queued on the JS thread finish before checking that the registry
        // forgot the host.
        ScriptRecorder.drain();
        assertNull(HostRegistry.getHost(id));
    }

    // PIC-11
    @Test
    public void vcInputComputesItsModelOnTheJsThread() throws Exception {
        // Answers are keyed by the method argument, so callPCMethod(host, "createModel") returns
        // this model with width 120 and height 80.
        js.answers.put("createModel", "{\"width\":120,\"height\":80}");
        PicassoVCInput input = new PicassoVCInput();
        input.pageName = "card";
        input.jsContent = "// vc";
        input.widthDp = 120;
        final List<PicassoVCInput> results = new ArrayList<>();
        input.computeAsync(activity).subscribe(new PicassoSubscriber<PicassoVCInput>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onNext(PicassoVCInput computed) {
                results.add(computed);
            }
        });
        // Up to 200 drains; each waits for the JS thread and then runs the main looper, where the
        // result is delivered.
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            ScriptRecorder.drain();
        }
        assertEquals(1, results.size());
        assertTrue(input.computed);
        assertEquals(80f, input.host.getViewModel().height, 0);
        assertEquals(input.host.getHostId(), input.host.picassoModel.hostId);
    }

    @Test
    public void vcInputWithoutJsFailsWithoutAHost() {
        PicassoVCInput input = new PicassoVCInput();
        final List<Throwable> errors = new ArrayList<>();
        input.computeAsync(activity).subscribe(new PicassoSubscriber<PicassoVCInput>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                errors.add(throwable);
            }

            @Override
            public void onNext(PicassoVCInput computed) {
            }
        });
        // The error is read straight after subscribe without idling, so with no script it arrives
        // during subscribe itself.
        assertEquals("Js content is null", errors.get(0).getMessage());
        assertNull(input.host);
    }

    // PIC-12
    @Test
    public void scriptCallReachesTheNativeModuleAndAnswersThroughItsCallback() throws Exception {
        PicassoHostController host = new PicassoHostController(activity, "// page", new Point(300, 600), new JSONObject());
        host.attachView(new FrameLayout(activity));
        Value result = callNative(host.getHostId(), "navigator", "setTitle", "{\"title\":\"Orders\"}", "cb1");
        // The call returns undefined at once; the title change is posted to the main looper, hence
        // the idle.
        assertTrue(result.isUndefined());
        shadowOf(Looper.getMainLooper()).idle();

        BaseNavBar bar = (BaseNavBar) host.getNavBar();
        // The title is found by position: the first child of the nav bar's first child, a
        // FrameLayout.
        FrameLayout titleFrame = (FrameLayout) bar.getChildAt(0);
        android.widget.TextView title = (android.widget.TextView) titleFrame.getChildAt(0);
        assertEquals("Orders", title.getText().toString());
        title.performClick();
        // Tapping the title answers cb1 with status action.
        assertEquals("callback|" + host.getHostId() + "|cb1|{\"status\":\"action\"}|{}", js.next("callback"));
    }

    @Test
    public void unknownModuleMethodOrHostAndShortCallsAnswerFalse() {
        PicassoViewController host = new PicassoViewController(activity, "// controller");
        // All four failure cases answer false: unknown module, unknown method, unregistered host
        // id, and a call carrying only the host id.
        assertEquals(new Value(false), callNative(host.getHostId(), "nosuchmodule", "setTitle", "{}", "c"));
        assertEquals(new Value(false), callNative(host.getHostId(), "navigator", "nosuchmethod", "{}", "c"));
        assertEquals(new Value(false), callNative("nohost", "navigator", "setTitle", "{}", "c"));
        assertEquals(new Value(false), executor.callNative(JsEngine.NATIVE_CALLBACK, new Value(host.getHostId())));
    }

    // PIC-4
    @Test
    public void pickerSendsTheChosenIndexAndNullOnCancel() throws Exception {
        PicassoViewController host = new PicassoViewController(activity, "// controller");
        // Three items with index 1 preselected; confirming without moving sends index 1.
        callNative(host.getHostId(), "picker", "showPicker", "{\"items\":[\"a\",\"b\",\"c\"],\"index\":1}", "p1");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals("callback|" + host.getHostId() + "|p1|{\"status\":\"success\"}|{\"index\":1}", js.next("callback"));

        callNative(host.getHostId(), "picker", "showPicker", "{\"items\":[\"a\"]}", "p2");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        // With no index given, cancel still answers status success, but with empty data.
        assertEquals("callback|" + host.getHostId() + "|p2|{\"status\":\"success\"}|{}", js.next("callback"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
