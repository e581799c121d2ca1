/*
 * Drives CommonShieldFragment through its agent configuration using LabelAgent, whose rows render
 * as text so that shownRows() can read the list back in order. startPage() attaches a fragment
 * with a given config to a fresh activity and commits it at once; the login test in this package
 * reuses it. The tests cover section order across agent groups, re-rendering after a whiteboard
 * change, and keys resolved through AgentsRegisterMapping and AgentConfigParser. They also cover
 * parameter lookup from the launching URI and from arguments, and the list coming back after a
 * trip through the back stack.
 */
package com.dianping.voyager.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dianping.agentsdk.agent.HoloAgent;
import com.dianping.agentsdk.framework.AgentBridge;
import com.dianping.agentsdk.framework.AgentPageConfig;
import com.dianping.agentsdk.framework.SectionCellInterface;
import com.dianping.shield.AgentConfigParser;
import com.dianping.shield.AgentsRegisterMapping;
import com.dianping.shield.framework.AgentGroupItem;
import com.dianping.shield.framework.ShieldConfigInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommonShieldFragmentTest {

    /**
     * An agent with two sections whose rows are labelled "<host> s<section> r<row>"; its row count
     * comes from the whiteboard key "<host>.rows" (1 when absent).
     */
    public static class LabelAgent extends HoloAgent implements SectionCellInterface {
        public LabelAgent(Fragment fragment, AgentBridge bridge, AgentPageConfig pageConfig) {
            super(fragment, bridge, pageConfig);
        }

        @Override
        public SectionCellInterface getSectionCellInterface() {
            return this;
        }

        @Override
        public int getSectionCount() {
            return 2;
        }

        /**
         * Section 0 always has one row. Section 1 reads "<host>.rows" from the whiteboard, so with
         * nothing stored the agent shows two rows in all, and storing 2 makes three.
         */
        @Override
        public int getRowCount(int sectionIndex) {
            return sectionIndex == 0 ? 1 : getWhiteBoard().getInt(getHostName() + ".rows", 1);
        }

        /**
         * A single view type means every row uses the plain TextView from onCreateView.
         */
        @Override
        public int getViewType(int sectionIndex, int rowIndex) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public View onCreateView(ViewGroup parent, int viewType) {
            return new TextView(getContext());
        }

        @Override
        public void updateView(View view, int sectionIndex, int rowIndex, ViewGroup parent) {
            ((TextView) view).setText(getHostName() + " s" + sectionIndex + " r" + rowIndex);
        }
    }

    /**
     * Forces a 480 x 2000 layout so the RecyclerView creates its visible children, then returns
     * their texts top to bottom. It counts on every child being a TextView and on all rows fitting
     * in 2000 px.
     */
    public static List<String> shownRows(CommonShieldFragment fragment) {
        RecyclerView list = fragment.pageContainer.getAgentContainerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    /**
     * The config is set before the fragment is added, and commitNow() runs the transaction
     * synchronously, so callers can inspect the page straight away.
     */
    public static CommonShieldFragment startPage(ArrayList<? extends ArrayList<? extends AgentGroupItem>> config) {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        CommonShieldFragment fragment = new CommonShieldFragment();
        fragment.setShieldConfigInfo(config);
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    // agent page: a page with two agents shows their sections in order
    @Test
    public void pageWithTwoAgentsShowsTheirSectionsInOrder() {
        // Each inner list is one agent group. Groups render in list order, and each agent's two
        // sections follow in section order.
        ArrayList<ShieldConfigInfo> first = new ArrayList<>(Arrays.asList(new ShieldConfigInfo("top", LabelAgent.class)));
        ArrayList<ShieldConfigInfo> second = new ArrayList<>(Arrays.asList(new ShieldConfigInfo("list", LabelAgent.class)));
        CommonShieldFragment fragment = startPage(new ArrayList<>(Arrays.asList(first, second)));

        assertEquals(Arrays.asList("top s0 r0", "top s1 r0", "list s0 r0", "list s1 r0"), shownRows(fragment));

        // After 2 is stored under "list.rows", updateAgentCell() on that agent re-renders it, so
        // its section 1 grows to two rows at the end of the list.
        fragment.getWhiteBoard().putInt("list.rows", 2);
        ((HoloAgent) fragment.getAgentManager().findAgent("list")).updateAgentCell();
        assertEquals(Arrays.asList("top s0 r0", "top s1 r0", "list s0 r0", "list s1 r0", "list s1 r1"), shownRows(fragment));
    }

    @Test
    public void registeredKeysBecomeAgentsAndANewConfigReplacesThem() {
        // Registration in AgentsRegisterMapping is global, so the key stays known beyond this
        // test.
        AgentsRegisterMapping.getInstance().registerAgent("kmm_label", LabelAgent.class);
        CommonShieldFragment fragment = startPage(new ArrayList<ArrayList<AgentGroupItem>>());
        // An empty config shows no rows.
        assertEquals(0, shownRows(fragment).size());

        List<ArrayList<String>> keys = Arrays.asList(new ArrayList<>(Arrays.asList("kmm_label", "not_registered")));
        // A config set on the running fragment replaces the empty one. The unregistered key yields
        // no agent, so only kmm_label's two rows appear.
        fragment.setShieldConfigInfo(AgentConfigParser.getShieldConfig(keys));

        assertEquals(Arrays.asList("kmm_label s0 r0", "kmm_label s1 r0"), shownRows(fragment));
    }

    @Test
    public void paramsComeFromTheUriFirstThenArgumentsAndBadNumbersFallBack() {
        // The URI sets needslogin to 1 and shieldtype to a value that is not a number.
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse("kmmhd://picassomodules?needslogin=1&shieldtype=x"));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        CommonShieldFragment fragment = new CommonShieldFragment();
        android.os.Bundle arguments = new android.os.Bundle();
        arguments.putInt("needslogin", 0);
        arguments.putString("picassojs", "KMMHDPicassoModules/picassoviewcontroller_useradd");
        fragment.setArguments(arguments);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // The URI value 1 wins over the argument value 0.
        assertEquals(1, fragment.getIntParam("needslogin", 0));
        // "x" does not parse as an int, so the default 7 comes back.
        assertEquals(7, fragment.getIntParam("shieldtype", 7));
        // picassojs exists only in the arguments, so the lookup falls through to them.
        assertEquals("KMMHDPicassoModules/picassoviewcontroller_useradd", fragment.getStringParam("picassojs"));
    }

    @Test
    public void configParserMapsTestKeysPicassoPathsAndDropsUnknownKeys() {
        AgentsRegisterMapping.getInstance().registerAgent("kmm_label_b", LabelAgent.class);
        java.util.HashMap<String, String> abTest = new java.util.HashMap<>();
        abTest.put("kmm_label_a", "kmm_label_b");
        // The first group holds a key to be remapped and a Picasso module path; the second holds
        // only an unknown key.
        List<ArrayList<String>> keys = Arrays.asList(
                new ArrayList<>(Arrays.asList("kmm_label_a", "KMMHDPicassoModules/picasso_cashier_shopping_cart_module")),
                new ArrayList<>(Arrays.asList("unknown")));

        // kmm_label_a is replaced by kmm_label_b through the abTest map and then resolved to
        // LabelAgent. The module path becomes a Picasso agent. The group left empty by the unknown
        // key is dropped, so one group remains.
        ArrayList<ArrayList<AgentGroupItem>> config = AgentConfigParser.getShieldConfig(keys, abTest);
        assertEquals(1, config.size());
        assertEquals("kmm_label_b", config.get(0).get(0).key);
        assertEquals(LabelAgent.class, config.get(0).get(0).agentClass);
        assertEquals(AgentConfigParser.PICASSO_AGENT_CLASS, config.get(0).get(1).agentClassName);
    }

    // agent page: coming back from the back stack, the page's view is made again and holds the list
    @Test
    public void aPageBackFromTheBackStackHoldsItsListAgain() {
        ArrayList<ShieldConfigInfo> group = new ArrayList<>(Arrays.asList(new ShieldConfigInfo("top", LabelAgent.class)));
        CommonShieldFragment fragment = startPage(new ArrayList<>(Arrays.asList(group)));
        FragmentManager manager = fragment.getFragmentManager();
        // Replacing the page and putting it on the back stack destroys its view; popping the back
        // stack makes the view again.
        manager.beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        manager.executePendingTransactions();
        manager.popBackStackImmediate();

        View list = fragment.pageContainer.getAgentContainerView();
        // Walks up from the agent list until it reaches the fragment's current view or runs out of
        // parents. Reaching that view means the list sits inside the recreated view.
        while (list != null && list != fragment.getView()) {
            list = list.getParent() instanceof View ? (View) list.getParent() : null;
        }
        assertTrue(list != null);
    }
}
