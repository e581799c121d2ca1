/*
 * Sets up a Picasso-backed shield page with one module group that holds a single search-list
 * module, and marks its whiteboard picassoCompat. PriceListMainFragment writes the typed keyword
 * into this whiteboard under priceHomeSearchKeyword.
 */
package com.dianping.kmmhd.pricelist.fragment;

import android.os.Bundle;

import com.dianping.agentsdk.framework.AgentDataHub;
import com.dianping.kmmhd.base.ui.fragment.KmmBasePicassoFragment;
import com.dianping.picassomodule.PicassoAgent;
import com.dianping.shield.framework.AgentGroupItem;

import java.util.ArrayList;

public class SearchResultFragment extends KmmBasePicassoFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The configuration is set right after super.onCreate. If the whiteboard is still null at
        // that point, only the flag is skipped.
        setupModules();
    }

    private void setupModules() {
        ArrayList<AgentGroupItem> list = new ArrayList<>();
        list.add(new AgentGroupItem("KMMHDPriceListPicassoModules/picasso_home_search_list_module", PicassoAgent.class));
        // The outer list holds module groups; here there is one group holding the single item.
        ArrayList<ArrayList<AgentGroupItem>> agentTemplates = new ArrayList<>();
        agentTemplates.add(list);
        setShieldConfigInfo(agentTemplates);
        final AgentDataHub whiteBoard = getWhiteBoard();
        if (whiteBoard != null) {
            whiteBoard.putBoolean("picassoCompat", true);
        }
    }
}
