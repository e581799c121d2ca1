/*
 * Hosts a container of nested agents whose layout comes from module key lists resolved at paint
 * time. onCreate sets up a script execution environment whose host is a PMContainerHostWrapper
 * bound to this agent. painting resolves the module keys and parses them, together with the
 * whiteboard's dr_abTestInfo map, into agent groups, then calls resetAgents. generaterConfigs
 * hands those groups back through a single always-shown group config. onDestroy releases the
 * environment before the parent tears down.
 */
package com.dianping.picassomodule;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.dianping.agentsdk.agent.HoloAgent;
import com.dianping.agentsdk.framework.AgentConfig;
import com.dianping.agentsdk.framework.AgentBridge;
import com.dianping.agentsdk.framework.AgentPageConfig;
import com.dianping.eunomia.ModuleManager;
import com.dianping.picassocontroller.vc.PicassoViewController;
import com.dianping.picassomodule.utils.PMContainerHostWrapper;
import com.dianping.picassomodule.utils.PMExecEnvironment;
import com.dianping.picassomodule.utils.PMUtils;
import com.dianping.picassomodule.utils.PicassoModuleDemoConfigs;
import com.dianping.shield.AgentConfigParser;
import com.dianping.shield.framework.AgentGroupConfig;
import com.dianping.shield.framework.AgentGroupItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PicassoContainerAgent extends HoloAgent {

    public PMExecEnvironment execEnvironment = new PMExecEnvironment(this);

    /**
     * Agent groups from the latest painting call; null until painting runs, and an empty list when
     * parsing yields nothing.
     */
    private ArrayList<ArrayList<AgentGroupItem>> shieldConfig;

    public PicassoContainerAgent(Fragment fragment, AgentBridge agentBridge, AgentPageConfig config) {
        super(fragment, agentBridge, config);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        execEnvironment.create(new PMExecEnvironment.HostCreator() {
            @Override
            public PicassoViewController create(String jsName) {
                return new PMContainerHostWrapper(getContext(), PicassoContainerAgent.this, jsName);
            }
        });
    }

    @Override
    public void onDestroy() {
        execEnvironment.destroy();
        super.onDestroy();
    }

    public void painting(JSONObject moduleInfo) {
        if (getContext() != null) {

            String containerKey = moduleInfo.optString("configKey");
            List<ArrayList<String>> moduleKeys = null;
            // Module keys are looked up in order: the module manager for configKey, then the demo
            // configs for the same key, then the moduleKeys array inside moduleInfo itself; each
            // later source is used only when the earlier one gave null or an empty list.
            if(!TextUtils.isEmpty(containerKey)) {
                moduleKeys = ModuleManager.getInstance().getModuleNames(getContext(), containerKey);
                // fall back to the demo configs when no module list is registered for this key
                if(moduleKeys == null || moduleKeys.size() == 0) {
                    moduleKeys = PicassoModuleDemoConfigs.getInstance().getAgentInfoList(containerKey);
                }
            }
            if(moduleKeys == null || moduleKeys.size() == 0) {
                moduleKeys = PMUtils.changeJsonTwoDimensionData(moduleInfo, "moduleKeys");
            }
            HashMap abTestInfo = null;
            // The whiteboard value is used only when present and is cast to HashMap without a type
            // check.
            if(getWhiteBoard().getValue("dr_abTestInfo") != null) {
                abTestInfo = (HashMap) getWhiteBoard().getValue("dr_abTestInfo");
            }
            ArrayList<ArrayList<AgentGroupItem>> agentGroups = AgentConfigParser.getShieldConfig(moduleKeys,abTestInfo);
            // A fresh list replaces the old one, so agent groups from an earlier painting never
            // linger.
            this.shieldConfig = new ArrayList<>();
            if(agentGroups!=null) {
                this.shieldConfig.addAll(agentGroups);
            }
            resetAgents(null);
        }
    }

    @Override
    public ArrayList<AgentConfig> generaterConfigs() {
        ArrayList<AgentConfig> configs = new ArrayList<>();
        configs.add(new AgentGroupConfig() {
            @Override
            public boolean shouldShow() {
                return true;
            }

            @Override
            public ArrayList<ArrayList<AgentGroupItem>> getAgentGroupConfig() {
                // The list is read at call time rather than copied, so each call sees whatever the
                // latest painting stored.
                return shieldConfig;
            }
        });
        return configs;
    }

    public PicassoViewController getContainerHost() {
        return execEnvironment.host;
    }
}
