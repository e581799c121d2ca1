package com.dianping.kmmhd.base.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class KmmBaseFragmentActivity extends KmmBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().hide();
        initView(savedInstanceState);
    }

    protected void initView(Bundle savedInstanceState) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation, the fragment restored under tag "fragment" is reused. The tag must
        // match the one used in replace.
        mFragment = fragmentManager.findFragmentByTag("fragment");
        if (mFragment == null) {
            mFragment = createFragment();
        }
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // replace targets this id, so the container must carry it.
        frameLayout.setId(android.R.id.primary);
        setContentView(frameLayout);

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(android.R.id.primary, mFragment, "fragment");
        // Commits even after state is saved. Such a transaction may not be restored.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
