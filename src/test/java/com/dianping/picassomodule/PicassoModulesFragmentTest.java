/*
 * Opens a page from a view controller script named by the picassojs argument and follows it
 * through to drawn cells. The test waits for the page host and then for its onLoad, paints a
 * module list, waits for the module agent's host and its onLoad, then paints two cells. idle
 * drains recorded script work in short sleeps, and each wait polls it up to 500 times, because
 * hosts only appear once their scripts have loaded. The final layout checks the adapter count and
 * that the first cell's view computed its test_cell layout.
 */
package com.dianping.picassomodule;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.dianping.jscore.Value;
import com.dianping.picasso.PicassoView;
import com.dianping.picassocontroller.ScriptRecorder;
import com.dianping.picassocontroller.engine.JsEngine;
import com.dianping.picassomodule.fragments.PicassoModulesFragment;
import com.dianping.picassomodule.widget.PMWrapperPicassoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import standin.picasso.PicassoJsServerBase;

@RunWith(RobolectricTestRunner.class)
public class PicassoModulesFragmentTest extends PicassoJsServerBase {

    /**
     * Calls the native callback as a script would, with "paint" as the callback id, and returns
     * the native side's answer.
     */
    static Value paint(String hostId, String method, String json) {
        return JsEngine.getInstance(RuntimeEnvironment.getApplication()).getExecutor().callNative(JsEngine.NATIVE_CALLBACK,
                new Value(hostId), new Value("modulePainting"), new Value(method), new Value(json), new Value("paint"));
    }

    static void idle() throws InterruptedException {
        // Twenty rounds of draining with 5 ms sleeps, about 100 ms in all, give work on other
        // threads time to post.
        for (int i = 0; i < 20; i++) {
            ScriptRecorder.drain();
            Thread.sleep(5);
        }
    }

    // PIC-1, PIC-7
    @Test
    public void pageFromItsVcJsShowsTheModulesTheJsPaints() throws Exception {
        server.putJs("picassoviewcontroller_demo", "// page vc").putGroup("TestPicassoModules/picassoviewcontroller_demo", "picassoviewcontroller_demo");
        server.putJs("test_module", "// module").putJs("test_cell", "// cell layout").putGroup("TestPicassoModules/test_module", "test_module", "test_cell");
        ScriptRecorder js = new ScriptRecorder();

        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        PicassoModulesFragment fragment = new PicassoModulesFragment();
        Bundle arguments = new Bundle();
        // The picassojs argument names the page controller's group, so the fragment creates a
        // fragment host for it.
        arguments.putString("picassojs", "TestPicassoModules/picassoviewcontroller_demo");
        fragment.setArguments(arguments);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        for (int i = 0; i < 500 && fragment.getFragmentHost() == null; i++) {
            idle();
        }
        String page = fragment.getFragmentHost().getHostId();
        // Waits for the page controller's onLoad before painting to it.
        js.next("callPCMethod|" + page + "|onLoad");

        // The module list creates one agent for test_module, and the page gets this background
        // colour.
        paint(page, "paintingModulesVC", "{\"moduleKeys\":[[\"TestPicassoModules/test_module\"]],\"backgroundColor\":\"#FF336699\"}");
        idle();
        PicassoAgent agent = (PicassoAgent) fragment.getAgentManager().getAgents().get(0);
        for (int i = 0; i < 500 && agent.getHost() == null; i++) {
            idle();
        }
        String module = agent.getHost().getHostId();
        // Waits for the module controller's onLoad before painting its cells.
        js.next("callPCMethod|" + module + "|onLoad");

        paint(module, "painting", "{\"sectionInfos\":[{\"cellInfos\":["
                + "{\"jsName\":\"test_cell\",\"data\":\"{\\\"title\\\":\\\"a\\\"}\",\"identifier\":\"c1\"},"
                + "{\"jsName\":\"test_cell\",\"data\":\"{\\\"title\\\":\\\"b\\\"}\",\"identifier\":\"c2\"}]}]}");
        idle();
        // Idling the main looper runs the UI work the painting posted.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = fragment.getCommonPageContainer().getAgentContainerView();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Two painted cells give two adapter items.
        assertEquals(2, list.getAdapter().getItemCount());
        PMWrapperPicassoView cell = (PMWrapperPicassoView) ((android.view.ViewGroup) list.findViewHolderForAdapterPosition(0).itemView).findViewById(R.id.wrapper_picasso_view);
        PicassoView view = cell.getPicassoView();
        assertEquals("test_cell", view.getPicassoInput().name);
        // isComputeSuccess shows the test_cell layout was computed for the first cell.
        assertTrue(view.getPicassoInput().isComputeSuccess);
    }
}
