/*
 * ModuleTestPage builds a module page as a host would: it registers a module group with the test
 * server, adds a PicassoModulesFragment configured with that one module, and waits until the
 * module's agent has a host. call invokes a native method with that host's id, as the script
 * would, and then idles. paintRows sends a painting request and lays the page's list out. idle
 * alternates JS thread drains with short sleeps before a final main looper run.
 */
package com.dianping.picassomodule;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.dianping.jscore.Value;
import com.dianping.picassocontroller.ScriptRecorder;
import com.dianping.picassocontroller.engine.JsEngine;
import com.dianping.picassomodule.fragments.PicassoModulesFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

import standin.picasso.PicassoJsServer;

/**
 * A module page as a host configures it (PicassoModulesFragment with one Picasso module), with
 * the module's script run; calls go to the native modules as the script would make them.
 */
public class ModuleTestPage {
    public static final String MODULE = "TestPicassoModules/test_module";

    public final FragmentActivity activity;
    public final PicassoModulesFragment fragment;
    public final PicassoAgent agent;
    public final String host;

    public ModuleTestPage(PicassoJsServer server) throws InterruptedException {
        // Scripts and group are registered before the fragment is added, because adding it starts
        // the fetch.
        server.putJs("test_module", "// module").putJs("test_cell", "// cell layout").putGroup(MODULE, "test_module", "test_cell");
        activity = Robolectric.setupActivity(FragmentActivity.class);
        fragment = new PicassoModulesFragment();
        ArrayList<ArrayList<String>> config = new ArrayList<>();
        // The config is a list of groups of module names; here there is one group holding one
        // module.
        config.add(new ArrayList<>(Collections.singletonList(MODULE)));
        fragment.setConfigArray(config);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Takes the first agent as the module's PicassoAgent; a config that puts another agent
        // first makes this cast fail.
        agent = (PicassoAgent) fragment.getAgentManager().getAgents().get(0);
        // Up to 500 idle rounds; if the host never appears, the next line throws
        // NullPointerException.
        for (int i = 0; i < 500 && agent.getHost() == null; i++) {
            idle();
        }
        host = agent.getHost().getHostId();
    }

    public Value call(String module, String method, String json, String callbackId) throws InterruptedException {
        Value result = JsEngine.getInstance(RuntimeEnvironment.getApplication()).getExecutor().callNative(JsEngine.NATIVE_CALLBACK,
                new Value(host), new Value(module), new Value(method), new Value(json), new Value(callbackId));
        idle();
        return result;
    }

    /**
     * Paints the module with rows grid cells, 100dp high, in one section and lays the page's list
     * out.
     */
    public RecyclerView paintRows(int rows) throws InterruptedException {
        StringBuilder cells = new StringBuilder();
        for (int i = 0; i < rows; i++) {
            // For rows 2 this gives cells c0 and c1, each 100 high, whose view data is the escaped
            // JSON string {"row":0} or {"row":1}.
            cells.append(i > 0 ? "," : "").append("{\"type\":1,\"height\":100,\"identifier\":\"c").append(i)
                    .append("\",\"viewInfos\":[{\"jsName\":\"test_cell\",\"data\":\"{\\\"row\\\":").append(i).append("}\"}]}");
        }
        call("modulePainting", "painting", "{\"sectionInfos\":[{\"cellInfos\":[" + cells + "]}]}", "paint");
        RecyclerView list = fragment.getCommonPageContainer().getAgentContainerView();
        // measure(0, 0) leaves both sides unspecified; laying out into a 1080x1920 box makes the
        // RecyclerView create its visible children.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    public static void idle() throws InterruptedException {
        // Ten drains with 2 ms sleeps give chains of posts between the JS thread and the main
        // thread room to settle.
        for (int i = 0; i < 10; i++) {
            ScriptRecorder.drain();
            Thread.sleep(2);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
