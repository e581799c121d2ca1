/*
 * Hosts a PicassoModulesFragment in the dialog-capable activity. onCreate reads the "config"
 * param, asks ModuleManager for its module names and turns them into a shield config for the
 * fragment. The fragment itself is built once, lazily, in createFragment(Intent), using the margin
 * stored by the parent.
 */
package com.dianping.kmmhd.base.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dianping.agentsdk.framework.AgentDataHub;
import com.dianping.eunomia.ModuleManager;
import com.dianping.kmmhd.base.ui.fragment.PicassoFragmentUtils;
import com.dianping.picassomodule.fragments.PicassoModulesFragment;
import com.dianping.shield.AgentConfigParser;

import java.util.ArrayList;
import java.util.List;

public class PicassoActivity extends BaseDialogActivity {

    PicassoModulesFragment mPicassoModulesFragment;
    String picassoModulesConfig;

    List<ArrayList<String>> moduleConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picassoModulesConfig = getStringParam("config");
        moduleConfig = ModuleManager.getInstance().getModuleNames(this, picassoModulesConfig);

        // Applied only if the fragment already exists by the time super.onCreate returns and the
        // lookup gave at least one entry; otherwise no config is set here.
        if (mPicassoModulesFragment != null && moduleConfig != null && moduleConfig.size() > 0) {
            mPicassoModulesFragment.setShieldConfigInfo(AgentConfigParser.getShieldConfig(moduleConfig));
        }
    }

    @Override
    protected Fragment createFragment(Intent intent) {
        // Built once; later calls return the same instance, and the white board flag is set only
        // at creation and only when a board exists.
        if (mPicassoModulesFragment == null) {
            mPicassoModulesFragment = PicassoFragmentUtils.createWithMargin(mMargin);
            AgentDataHub whiteBoard = mPicassoModulesFragment.getWhiteBoard();
            if (whiteBoard != null) {
                whiteBoard.putBoolean("picassoCompat", true);
            }
        }
        return mPicassoModulesFragment;
    }
}
