/*
 * Order management page whose content comes from two Picasso modules. onCreate gets a statistics
 * page key and sets up the module group. Each onResume tags that page for Statistics with a
 * channel, a page cid and parameters taken from the current shop and user.
 */
package com.dianping.kmmhd.order.fragment;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.dianping.agentsdk.framework.AgentDataHub;
import com.dianping.kmmhd.base.login.ShopInfoManager;
import com.dianping.kmmhd.base.login.UserManager;
import com.dianping.kmmhd.base.ui.fragment.KmmBasePicassoFragment;
import com.dianping.picassomodule.PicassoAgent;
import com.dianping.shield.framework.AgentGroupItem;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.Clock;

import java.util.ArrayList;
import java.util.HashMap;

@Route(path = "/ordermanagement/OrderManagementFragment")
public class OrderManagementFragment extends KmmBasePicassoFragment {

    private String pageId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // pageId must exist before onResume, which uses it for every Statistics call.
        pageId = Clock.getPageKey(this);
        initShieldModules();
    }

    @Override
    public void onResume() {
        Statistics.setPageChannel(pageId, "cbg");
        Statistics.setPageCid(pageId, "c_4xv34h8g");
        HashMap<String, Object> valLab = new HashMap<>();
        // Assumes a current shop and a current user are set; a null from either getter throws
        // here. The shop's poi id is kept in its status.
        valLab.put("poi_id", ShopInfoManager.getInstance().getShopInfo().getStatus());
        // custom is a fastjson object nested under "custom" that holds the user's account id as
        // "userid".
        JSONObject custom = new JSONObject();
        custom.put("userid", UserManager.getInstance().getUserInfo().getUserAccountId());
        valLab.put("custom", custom);
        Statistics.setPageParams(pageId, valLab);
        // super.onResume() runs only after the page tags are in place.
        super.onResume();
    }

    /**
     * Both modules go into one group, the header first and the order list second. The
     * "picassoCompat" flag is written to the whiteboard only when getWhiteBoard() returns a hub.
     */
    private void initShieldModules() {
        ArrayList<AgentGroupItem> group = new ArrayList<>();
        group.add(new AgentGroupItem("KMMHDPicassoModules/picasso_order_management_header_module", PicassoAgent.class));
        group.add(new AgentGroupItem("KMMHDPicassoModules/picasso_order_management_orderlist_module", PicassoAgent.class));
        ArrayList<ArrayList<AgentGroupItem>> infoGroups = new ArrayList<ArrayList<AgentGroupItem>>();
        infoGroups.add(group);
        setShieldConfigInfo(infoGroups);

        AgentDataHub hub = getWhiteBoard();
        if (hub != null) {
            hub.putBoolean("picassoCompat", true);
        }
    }
}
