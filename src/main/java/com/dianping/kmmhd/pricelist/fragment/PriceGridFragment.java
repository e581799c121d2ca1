/*
 * Sets up a Picasso-rendered page. During onCreate it registers one Shield group that holds a
 * single PicassoAgent bound to the home item list module path. It then sets the picassoCompat flag
 * on the whiteboard when a whiteboard exists.
 */
package com.dianping.kmmhd.pricelist.fragment;

import android.os.Bundle;

import com.dianping.agentsdk.framework.AgentDataHub;
import com.dianping.kmmhd.base.ui.fragment.KmmBasePicassoFragment;
import com.dianping.picassomodule.PicassoAgent;
import com.dianping.shield.framework.ShieldConfigInfo;

import java.util.ArrayList;

public class PriceGridFragment extends KmmBasePicassoFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initShieldConfig();
    }

    private void initShieldConfig() {

        ArrayList<ShieldConfigInfo> picassoGroup0 = new ArrayList<>();
        picassoGroup0.add(new ShieldConfigInfo("KMMHDPriceListPicassoModules/picasso_home_item_list_module", PicassoAgent.class));

        //shield total config data
        ArrayList<ArrayList<ShieldConfigInfo>> allGroups = new ArrayList<>();
        allGroups.add(picassoGroup0);
        setShieldConfigInfo(allGroups);

        AgentDataHub whiteBoard = getWhiteBoard();
        // The flag is set only when a whiteboard exists; otherwise it is skipped without error.
        if (whiteBoard != null) {
            whiteBoard.putBoolean("picassoCompat", true);
        }
    }

}
