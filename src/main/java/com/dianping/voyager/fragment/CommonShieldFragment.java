/*
 * Hosts a page built from agents and ties the agent framework to the fragment's lifecycle.
 * Managers are built once, on the first onCreateView: a page container, a cell manager that
 * renders cells into the container's view, and a DefaultAgentManager over both. Agents are created
 * in onActivityCreated from the stored config; a config set later resets them. The whiteboard is
 * saved with the instance state and restored in onCreate. Lifecycle calls go to the agent manager
 * and the page container, and the title-bar calls go to the activity's bar when it has one.
 */
package com.dianping.voyager.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.accountservice.Account;
import com.dianping.accountservice.LoginCallback;
import com.dianping.agentsdk.framework.AgentBridge;
import com.dianping.agentsdk.framework.AgentDataHub;
import com.dianping.agentsdk.framework.AgentManagerInterface;
import com.dianping.agentsdk.framework.AgentPageConfig;
import com.dianping.agentsdk.framework.CellManagerInterface;
import com.dianping.agentsdk.manager.DefaultAgentManager;
import com.dianping.agentsdk.manager.SectionRecyclerCellManager;
import com.dianping.app.DPApplication;
import com.dianping.dataservice.mapi.MapiService;
import com.dianping.shield.AgentConfigParser;
import com.dianping.shield.component.widgets.ScTitleBar;
import com.dianping.shield.component.widgets.ScTitleBarHost;
import com.dianping.shield.component.widgets.container.CommonPageContainer;
import com.dianping.shield.framework.AgentGroupItem;
import com.dianping.shield.framework.FrameworkHost;

import java.util.ArrayList;

/**
 * A page of agents: the agent config (setShieldConfigInfo) names the agents, the agent manager
 * creates them, and the cell manager lays their cells out in the page container's list. The
 * whiteboard exists from construction, so a caller may fill it before the fragment is attached.
 */
public class CommonShieldFragment extends Fragment implements AgentBridge, FrameworkHost {
    /**
     * Set in onCreateView and used by every lifecycle call after it; an initializePageContainer
     * override that returns another kind of config leaves it to the subclass to set this.
     */
    protected CommonPageContainer pageContainer;
    private final AgentDataHub whiteBoard = new AgentDataHub();
    private AgentManagerInterface agentManager;
    private CellManagerInterface cellManager;
    /**
     * Defaults to this fragment; setHostFragment lets the framework report a different fragment as
     * the host.
     */
    private Fragment hostFragment = this;
    private ArrayList<? extends ArrayList<? extends AgentGroupItem>> shieldConfig;
    /**
     * Becomes true only once onActivityCreated has built the agents; setShieldConfigInfo reads it
     * to decide whether to reset now or leave the config for setup.
     */
    private boolean agentsSetUp;

    public AgentPageConfig<?> initializePageContainer() {
        return new CommonPageContainer(getContext());
    }

    public CellManagerInterface<?> initCellManager() {
        return new SectionRecyclerCellManager(getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores what onSaveInstanceState wrote into the whiteboard, before the view and agents
        // exist, so agents read the restored values when they are set up.
        if (savedInstanceState != null) {
            whiteBoard.restore(savedInstanceState);
        }
    }

    /**
     * The page container and the managers are made with the view, after the subclasses' onCreate
     * has set what initializePageContainer and initCellManager read.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment whose view is destroyed and then recreated keeps its managers, so agents and
        // their state survive; only the container's view is rebuilt.
        if (agentManager == null) {
            AgentPageConfig<?> config = initializePageContainer();
            if (config instanceof CommonPageContainer) {
                pageContainer = (CommonPageContainer) config;
            }
            config.onCreate(savedInstanceState);
            cellManager = initCellManager();
            agentManager = new DefaultAgentManager(this, this, config, cellManager);
        }
        View view = pageContainer.onCreateView(inflater, container, savedInstanceState);
        // The container view only exists once the page container has made its view, so the cell
        // manager is pointed at it after that on every view creation.
        cellManager.setAgentContainerView(pageContainer.getAgentContainerView());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses whatever config was set before this point; with none set yet, the agent manager
        // gets null.
        agentManager.setupAgents(savedInstanceState, shieldConfig);
        agentsSetUp = true;
    }

    /**
     * Takes groups of ShieldConfigInfo or AgentGroupItem. Once the agents are set up, a new
     * config replaces them at once.
     */
    public void setShieldConfigInfo(ArrayList<? extends ArrayList<? extends AgentGroupItem>> config) {
        this.shieldConfig = config;
        if (agentsSetUp) {
            // Needs the agent manager, so this path runs only after onActivityCreated; before that
            // the config waits for setup.
            resetAgents();
        }
    }

    /**
     * The agent config as groups of module keys (see AgentConfigParser).
     */
    public void setConfigArray(ArrayList<ArrayList<String>> moduleKeys) {
        setShieldConfigInfo(AgentConfigParser.getShieldConfig(moduleKeys));
    }

    public void resetAgents() {
        // Passes no saved state, so the agents are rebuilt fresh from the current config. Calling
        // this before onCreateView, when there is no agent manager yet, throws.
        agentManager.resetAgents(null, shieldConfig);
    }

    @Override
    public AgentDataHub getWhiteBoard() {
        return whiteBoard;
    }

    @Override
    public CellManagerInterface getHostCellManager() {
        return cellManager;
    }

    public MapiService mapiService() {
        return DPApplication.instance().mapiService();
    }

    /**
     * Logged in while the merchant account holds a session (its edper).
     */
    @Override
    public boolean isLogin() {
        return !TextUtils.isEmpty(DPApplication.instance().accountService().getEdper());
    }

    /**
     * Opens the account's login; a success is sent to the page as the whiteboard message
     * "qm_login" with true.
     */
    @Override
    public void gotoLogin() {
        DPApplication.instance().accountService().login(new LoginCallback() {
            @Override
            public void onLoginSuccess(Account account) {
                whiteBoard.sendMessage("qm_login", true);
            }
        });
    }

    /**
     * The title bar of the page's activity, when the activity has one; the calls below do
     * nothing without it.
     */
    private ScTitleBar titleBar() {
        // The activity is looked up again on each call, so a detached fragment (null activity)
        // gets null and the title-bar calls below do nothing.
        return getActivity() instanceof ScTitleBarHost ? ((ScTitleBarHost) getActivity()).getScTitleBar() : null;
    }

    @Override
    public void showTitlebar() {
        if (titleBar() != null) {
            titleBar().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideTitlebar() {
        if (titleBar() != null) {
            titleBar().setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitleCustomView(View view, boolean center, boolean fill) {
        if (titleBar() != null) {
            titleBar().setTitleCustomView(view, center, fill);
        }
    }

    @Override
    public void addRightViewItem(View view, String tag, View.OnClickListener listener) {
        if (titleBar() != null) {
            titleBar().addRightViewItem(view, tag, listener);
        }
    }

    @Override
    public void removeAllRightViewItem() {
        if (titleBar() != null) {
            titleBar().removeAllRightViewItem();
        }
    }

    @Override
    public void setTitlebarBackground(Drawable background) {
        if (titleBar() != null) {
            titleBar().setBackground(background);
        }
    }

    /**
     * A parameter from the page's URI query first, then the arguments, then the intent extras.
     */
    public String getStringParam(String name) {
        Intent intent = getActivity() == null ? null : getActivity().getIntent();
        Uri uri = intent == null ? null : intent.getData();
        // Opaque URIs are skipped because Uri.getQueryParameter throws for them. A query value
        // that is present but empty is returned as the empty string and does not fall through to
        // the arguments.
        if (uri != null && uri.isHierarchical() && uri.getQueryParameter(name) != null) {
            return uri.getQueryParameter(name);
        }
        if (getArguments() != null && getArguments().get(name) != null) {
            // Non-string values are turned into text, so an int argument 5 comes back as "5".
            return String.valueOf(getArguments().get(name));
        }
        if (intent != null && intent.getExtras() != null && intent.getExtras().get(name) != null) {
            return String.valueOf(intent.getExtras().get(name));
        }
        return null;
    }

    public int getIntParam(String name, int defaultValue) {
        String value = getStringParam(name);
        // Both a missing parameter and an empty one give the default.
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            // Surrounding spaces are trimmed, so " 42 " gives 42; text such as "abc", or a number
            // past the int range such as "99999999999", gives the default through the catch.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume the container goes first and then the agents; onPause undoes them in the
        // opposite order.
        pageContainer.onResume();
        agentManager.onResume();
    }

    @Override
    public void onPause() {
        agentManager.onPause();
        pageContainer.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // A fragment destroyed before its view was ever created has no managers, so nothing is
        // torn down.
        if (agentManager != null) {
            agentManager.onDestroy();
            pageContainer.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written here so onCreate can restore it when the fragment is recreated.
        whiteBoard.save(outState);
        agentManager.onSaveInstanceState(outState);
        pageContainer.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        agentManager.onActivityResult(requestCode, resultCode, data);
        pageContainer.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public AgentManagerInterface getAgentManager() {
        return agentManager;
    }

    @Override
    public void setAgentManager(AgentManagerInterface agentManager) {
        this.agentManager = agentManager;
    }

    @Override
    public CellManagerInterface getCellManager() {
        return cellManager;
    }

    @Override
    public void setCellManager(CellManagerInterface cellManager) {
        this.cellManager = cellManager;
    }

    @Override
    public Fragment getHostFragment() {
        return hostFragment;
    }

    @Override
    public void setHostFragment(Fragment hostFragment) {
        this.hostFragment = hostFragment;
    }
}
