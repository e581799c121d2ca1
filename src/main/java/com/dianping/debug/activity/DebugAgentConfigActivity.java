/*
 * Hosts a single debug fragment full-screen so the user can trigger a fresh module-config request.
 * onCreate reuses the fragment registered under the tag "DebugFragment" after a recreation, or
 * builds a new one. It then wires the fragment's request listener and adds the fragment to the
 * frame only when it is not already attached.
 */
package com.dianping.debug.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dianping.eunomia.ModuleManager;
import com.dianping.kmmhd.base.ui.activity.KmmBaseActivity;
import com.dianping.shield.debug.DebugFragment;

public class DebugAgentConfigActivity extends KmmBaseActivity {

    Fragment mFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        // After a configuration change the fragment manager restores the fragment under this tag,
        // so looking it up first avoids a second instance.
        mFragment = fm.findFragmentByTag("DebugFragment");
        if (mFragment == null) {
            mFragment = new DebugFragment();
        }
        // Set on a restored fragment too, whose listener did not survive the recreation.
        ((DebugFragment)mFragment).setRequestConfigListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same two steps as KmmDebugActivity.reqModules: clear the mapi cache, then ask
                // ModuleManager for config if it is ready.
                mapiCacheService().clear();
                ModuleManager.getInstance().requestConfigIfReady();
                Toast.makeText(DebugAgentConfigActivity.this, "请求已发送", Toast.LENGTH_SHORT).show();
            }
        });

        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The transaction below targets this id, so the frame must carry it before the fragment is
        // added.
        frameLayout.setId(android.R.id.primary);
        super.setContentView(frameLayout);
        // A restored fragment is already attached to this container, and adding an already-added
        // fragment throws an IllegalStateException.
        if (!mFragment.isAdded()) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(android.R.id.primary, mFragment, "DebugFragment");
            ft.commit();
        }
    }
}
