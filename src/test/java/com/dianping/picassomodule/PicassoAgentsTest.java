/*
 * Checks agents driven by script painting: a pop view shown in a dialog, a tab agent, a container
 * agent and an anchor tab. Pages come either from ModuleTestPage or from open, which gives a new
 * PicassoModulesFragment a config of one key; scripts and groups are registered on the inherited
 * server before such a page opens. Every paint goes through the engine's native callback and then
 * waits with ModuleTestPage.idle. moduleHost polls the host registry because a module agent's host
 * id can only be found after its script has loaded.
 */
package com.dianping.picassomodule;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dianping.jscore.Value;
import com.dianping.picasso.PicassoInput;
import com.dianping.picassocontroller.ScriptRecorder;
import com.dianping.picassocontroller.engine.JsEngine;
import com.dianping.picassocontroller.vc.HostRegistry;
import com.dianping.picassocontroller.vc.PicassoHost;
import com.dianping.picassomodule.utils.PMHostWrapper;
import com.dianping.picassomodule.fragments.PicassoModulesFragment;
import com.dianping.picassomodule.widget.PMDialog;
import com.dianping.picassomodule.widget.PMTabView;
import com.dianping.picassomodule.widget.PMWrapperPicassoView;
import com.dianping.picassomodule.widget.tab.TabView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import standin.picasso.PicassoJsServerBase;

@RunWith(RobolectricTestRunner.class)
public class PicassoAgentsTest extends PicassoJsServerBase {

    /**
     * Calls the native callback as a script would, passing the host id, the modulePainting module,
     * the method, the JSON payload and the callback id "paint".
     */
    private static void paint(String host, String method, String json) throws InterruptedException {
        JsEngine.getInstance(RuntimeEnvironment.getApplication()).getExecutor().callNative(JsEngine.NATIVE_CALLBACK,
                new Value(host), new Value("modulePainting"), new Value(method), new Value(json), new Value("paint"));
        // Idling after the call lets posted work finish before the caller asserts anything.
        ModuleTestPage.idle();
    }

    /**
     * Builds one section holding count cells, each of type 1 and height 100 showing test_cell; for
     * example, rows(2) gives two cell objects joined by one comma.
     */
    private static String rows(int count) {
        StringBuilder cells = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // The i > 0 test puts a comma only between cells, never before the first one.
            cells.append(i > 0 ? "," : "").append("{\"type\":1,\"height\":100,\"viewInfos\":[{\"jsName\":\"test_cell\",\"data\":\"{}\"}]}");
        }
        return "{\"sectionInfos\":[{\"cellInfos\":[" + cells + "]}]}";
    }

    /**
     * A page whose one agent is the key's.
     */
    private PicassoModulesFragment open(String key) {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        PicassoModulesFragment fragment = new PicassoModulesFragment();
        ArrayList<ArrayList<String>> config = new ArrayList<>();
        // The config is a list of rows of keys; one row with one key gives the page a single
        // agent.
        config.add(new ArrayList<>(Collections.singletonList(key)));
        fragment.setConfigArray(config);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * The host of the page's module agent for key, once its script has loaded.
     */
    private static String moduleHost(PicassoModulesFragment fragment, String key) throws InterruptedException {
        // Polls for up to 500 rounds, idling at the start of each round, because the host is
        // registered only once the agent's script has loaded.
        for (int i = 0; i < 500; i++) {
            ModuleTestPage.idle();
            for (PicassoHost host : HostRegistry.getHosts()) {
                // A host matches only if it is a PMHostWrapper whose agent belongs to this
                // fragment and has this key, so hosts of other pages or other modules are skipped.
                if (host instanceof PMHostWrapper && ((PMHostWrapper) host).getHoloAgent().getHostFragment() == fragment
                        && key.equals(((PMHostWrapper) host).getHoloAgent().getHostName())) {
                    return host.getHostId();
                }
            }
        }
        // After 500 rounds without a match the test fails here instead of waiting forever.
        throw new AssertionError("no module agent " + key);
    }

    // PIC-5
    @Test
    public void popViewShowsInADialogAndTheMaskTapGoesToTheScript() throws Exception {
        // next returns the next recorded call into the script that starts with the given prefix.
        ScriptRecorder js = new ScriptRecorder();
        ModuleTestPage page = new ModuleTestPage(server);
        // popViewInfo names the mask tap callback onTapMask and the view the dialog shows.
        paint(page.host, "painting", "{\"popViewInfo\":{\"tapMaskCallback\":\"onTapMask\",\"viewInfo\":"
                + "{\"jsName\":\"test_cell\",\"data\":\"{}\",\"identifier\":\"pop\"}}}");
        // The painting shows a PMDialog, and ShadowDialog hands back the most recently shown
        // dialog.
        PMDialog dialog = (PMDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A click on the dialog's content view is the mask tap.
        dialog.findViewById(android.R.id.content).performClick();
        ModuleTestPage.idle();
        // The tap must reach the script as a callPCMethod on this page's host that names
        // onTapMask.
        assertTrue(js.next("callPCMethod|" + page.host + "|onTapMask").startsWith("callPCMethod"));
    }

    // PIC-8
    @Test
    public void tabAgentShowsItsTabsAndATapScrollsToTheTabsModules() throws Exception {
        // putJs registers a script body and putGroup binds a module key to the scripts it loads;
        // the tab key and both modules each get a group.
        server.putJs("picassotab_test", "// tab").putGroup("TestPicassoModules/picassotab_test", "picassotab_test");
        server.putJs("test_module", "// module").putJs("test_cell", "// cell").putGroup(ModuleTestPage.MODULE, "test_module", "test_cell");
        server.putJs("test_other", "// other module").putGroup("TestPicassoModules/test_other", "test_other", "test_cell");
        PicassoModulesFragment fragment = open("TestPicassoModules/picassotab_test");
        PicassoTabAgent tabs = (PicassoTabAgent) fragment.getAgentManager().getAgents().get(0);
        // Waits up to 500 idle rounds for the tab agent's host, because paintingTab needs its host
        // id.
        for (int i = 0; i < 500 && tabs.getTabHost() == null; i++) {
            ModuleTestPage.idle();
        }

        // Two tab views and two tab configs: tab A holds ModuleTestPage.MODULE and tab B holds
        // TestPicassoModules/test_other, so both modules become agents of the fragment.
        paint(tabs.getTabHost().getHostId(), "paintingTab", "{\"viewInfos\":[{\"jsName\":\"picassotab_test\",\"data\":\"{}\",\"identifier\":\"a\"},"
                + "{\"jsName\":\"picassotab_test\",\"data\":\"{}\",\"identifier\":\"b\"}],\"tabConfigs\":["
                + "{\"title\":\"A\",\"moduleKeys\":[[\"" + ModuleTestPage.MODULE + "\"]]},"
                + "{\"title\":\"B\",\"moduleKeys\":[[\"TestPicassoModules/test_other\"]]}]}");
        // The module hosts are looked up only now, since those agents come from the tab configs;
        // each module paints 30 rows.
        paint(moduleHost(fragment, ModuleTestPage.MODULE), "painting", rows(30));
        paint(moduleHost(fragment, "TestPicassoModules/test_other"), "painting", rows(30));
        RecyclerView list = fragment.getCommonPageContainer().getAgentContainerView();
        // Measuring and laying out at 1080x1920 gives the list a size, so its view holders get
        // bound.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // 61 = 1 tab row + 30 rows of A + 30 rows of B.
        assertEquals(61, list.getAdapter().getItemCount());

        // Adapter position 0 holds the tab row, and the second child of its button strip is tab B.
        TabView tabView = (TabView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tab);
        ((ViewGroup) ((ViewGroup) tabView.getChildAt(0)).getChildAt(0)).getChildAt(1).performClick();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Tab B's first row is at position 31 (after the tab row and A's 30 rows), and the tap
        // must bring its top to the end of the tab agent's hot zone.
        assertEquals(tabs.defineHotZone().endY, list.getLayoutManager().findViewByPosition(31).getTop());
    }

    // PIC-9
    @Test
    public void containerAgentShowsTheCellsOfTheModulesItPaints() throws Exception {
        server.putJs("picassocontainer_test", "// container").putGroup("TestPicassoModules/picassocontainer_test", "picassocontainer_test");
        server.putJs("test_module", "// module").putJs("test_cell", "// cell").putGroup(ModuleTestPage.MODULE, "test_module", "test_cell");
        PicassoModulesFragment fragment = open("TestPicassoModules/picassocontainer_test");
        PicassoContainerAgent container = (PicassoContainerAgent) fragment.getAgentManager().getAgents().get(0);
        // Waits up to 500 idle rounds for the container's host, because paintingContainer needs
        // its id.
        for (int i = 0; i < 500 && container.getContainerHost() == null; i++) {
            ModuleTestPage.idle();
        }

        // paintingContainer lists the modules the container holds; here there is one, whose agent
        // then paints 4 rows.
        paint(container.getContainerHost().getHostId(), "paintingContainer", "{\"moduleKeys\":[[\"" + ModuleTestPage.MODULE + "\"]]}");
        paint(moduleHost(fragment, ModuleTestPage.MODULE), "painting", rows(4));
        // A count of 4 equals the module's 4 rows, so the container adds no rows of its own.
        assertEquals(4, fragment.getCommonPageContainer().getAgentContainerView().getAdapter().getItemCount());
    }

    // PIC-7
    @Test
    public void anchorTabSelectsTheTabOfTheReachedSectionAndRow() throws Exception {
        ModuleTestPage page = new ModuleTestPage(server);
        // One cell of type 2 with two tab views, each with an anchorIndexPath: the first points to
        // section 1 row 12, the second to section 11 row 2.
        page.call("modulePainting", "painting", "{\"sectionInfos\":[{\"cellInfos\":[{\"type\":2,\"viewInfos\":["
                + "{\"jsName\":\"test_cell\",\"data\":\"{}\",\"anchorIndexPath\":{\"section\":1,\"row\":12}},"
                + "{\"jsName\":\"test_cell\",\"data\":\"{}\",\"anchorIndexPath\":{\"section\":11,\"row\":2}}]}]}]}", "paint");
        RecyclerView list = page.fragment.getCommonPageContainer().getAgentContainerView();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Position 0 is the PMTabView built from that type-2 cell.
        PMTabView tab = (PMTabView) list.findViewHolderForAdapterPosition(0).itemView;
        ViewGroup buttons = (ViewGroup) ((ViewGroup) ((TabView) tab.findViewById(R.id.tab)).getChildAt(0)).getChildAt(0);
        // The identity of the first button's input is kept so the test can tell whether a tab
        // change redraws that button.
        PicassoInput firstSelected = ((PMWrapperPicassoView) buttons.getChildAt(0)).getPicassoView().getPicassoInput();

        // Reaching section 11 row 2 selects the second tab, so the first button gets a different
        // input object.
        tab.changeTabByAnchor(11, 2, false);
        assertNotSame(firstSelected, ((PMWrapperPicassoView) buttons.getChildAt(0)).getPicassoView().getPicassoInput());
        // Returning to section 1 row 12 selects the first tab again, and assertSame shows the
        // first button gets back the very input object it had at the start.
        tab.changeTabByAnchor(1, 12, false);
        assertSame(firstSelected, ((PMWrapperPicassoView) buttons.getChildAt(0)).getPicassoView().getPicassoInput());
    }
}
