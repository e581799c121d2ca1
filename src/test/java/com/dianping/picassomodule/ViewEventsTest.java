/*
 * Checks that a cell's events map routes view notifications, and messages from a VC view's script,
 * to named methods on the module's controller. The recorder answers createModel with a model of
 * height 40, and test_vc is added to the module's group and loaded with getJSArray before
 * painting. After layout, one tap notification and one sendMsg each must reach the page host as a
 * callPCMethod carrying their data.
 */
package com.dianping.picassomodule;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dianping.jscore.Value;
import com.dianping.picasso.PicassoView;
import com.dianping.picassocontroller.ScriptRecorder;
import com.dianping.picassocontroller.engine.JsEngine;
import com.dianping.picassomodule.widget.PMWrapperPicassoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

import standin.picasso.PicassoJsServerBase;

/**
 * A view's events, and the messages a VC view's script sends, reach the module controller's
 * methods that the cell's "events" names.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewEventsTest extends PicassoJsServerBase {

    /**
     * Finds the PicassoView inside the wrapper of the cell bound at the given adapter position.
     */
    private static PicassoView viewAt(RecyclerView list, int position) {
        ViewGroup cell = (ViewGroup) list.findViewHolderForAdapterPosition(position).itemView;
        return ((PMWrapperPicassoView) cell.findViewById(R.id.wrapper_picasso_view)).getPicassoView();
    }

    @Test
    public void eventsAndVcMessagesCallTheNamedControllerMethods() throws Exception {
        ScriptRecorder js = new ScriptRecorder();
        // Any createModel call into the script is answered with a model of height 40.
        js.answers.put("createModel", "{\"height\":40}");
        server.putJs("test_vc", "// vc view");
        ModuleTestPage page = new ModuleTestPage(server);
        // test_vc is added to the module's group after the page opens, and getJSArray then loads
        // it.
        server.putGroup(ModuleTestPage.MODULE, "test_module", "test_cell", "test_vc");
        page.call("moduleMapi", "getJSArray", "{\"jsArray\":[\"test_vc\"]}", "js");
        page.call("modulePainting", "painting", "{\"sectionInfos\":[{\"cellInfos\":["
                + "{\"jsName\":\"test_cell\",\"data\":\"{}\",\"events\":{\"tapped\":\"onCellTapped\"}},"
                + "{\"jsName\":\"test_vc\",\"data\":\"{}\",\"viewType\":1,\"events\":{\"picked\":\"onVcPicked\"}}]}]}", "paint");
        RecyclerView list = page.fragment.getCommonPageContainer().getAgentContainerView();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        // A tapped notification with {"x":1} must reach onCellTapped on the page host with the
        // same data.
        viewAt(list, 0).sendNotification(1, "f1", "tapped", "{\"x\":1}");
        ModuleTestPage.idle();
        assertEquals("callPCMethod|" + page.host + "|onCellTapped|{\"x\":1}", js.next("callPCMethod|" + page.host + "|onCellTapped"));

        // The VC view's own host id is where its script's sendMsg comes from.
        String vcHost = viewAt(list, 1).getVCInput().host.getHostId();
        JsEngine.getInstance(RuntimeEnvironment.getApplication()).getExecutor().callNative(JsEngine.NATIVE_CALLBACK, new Value(vcHost),
                new Value("vc"), new Value("sendMsg"), new Value("{\"type\":0,\"tag\":\"picked\",\"data\":{\"id\":5}}"), new Value("m"));
        ModuleTestPage.idle();
        assertEquals("callPCMethod|" + page.host + "|onVcPicked|{\"id\":5}", js.next("callPCMethod|" + page.host + "|onVcPicked"));
    }
}
