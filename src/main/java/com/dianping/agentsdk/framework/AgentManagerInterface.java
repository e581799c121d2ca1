package com.dianping.agentsdk.framework;

import android.content.Intent;
import android.os.Bundle;

import com.dianping.shield.framework.AgentGroupItem;

import java.util.ArrayList;

/**
 * Creates the page's agents from the agent config and passes the page lifecycle on to them.
 */
public interface AgentManagerInterface {
    void setupAgents(Bundle savedInstanceState, ArrayList<? extends ArrayList<? extends AgentGroupItem>> config);

    void resetAgents(Bundle savedInstanceState, ArrayList<? extends ArrayList<? extends AgentGroupItem>> config);

    ArrayList<AgentInterface> getAgents();

    AgentInterface findAgent(String hostName);

    void onResume();

    void onPause();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
