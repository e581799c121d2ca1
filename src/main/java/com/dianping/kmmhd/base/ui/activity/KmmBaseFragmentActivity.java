/*
 * Builds its own content view instead of a layout resource: a vertical LinearLayout with the
 * ScTitleBar on top and a FrameLayout carrying android.R.id.primary below it. The single page
 * fragment is placed into that frame under the tag "fragment". When the manager already holds a
 * fragment under that tag, as after a restart, it is reused instead of creating a new one.
 * scTitleBar exists only after initView, which onCreate calls right after hiding the standard bar.
 */
package com.dianping.kmmhd.base.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dianping.shield.component.widgets.ScTitleBar;
import com.dianping.shield.component.widgets.ScTitleBarHost;

/**
 * Shows one fragment under an ScTitleBar (the standard title bar is hidden); the page and its
 * fragments add their items to that bar.
 */
public abstract class KmmBaseFragmentActivity extends KmmBaseActivity implements ScTitleBarHost {

    /**
     * Null until initView runs, so getScTitleBar and setIsTransparentTitleBar only work after it.
     */
    private ScTitleBar scTitleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().hide();
        initView(savedInstanceState);
    }

    protected void initView(Bundle savedInstanceState) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Looking up by tag first avoids adding a second copy of the page; createFragment is
        // called only when nothing is found.
        mFragment = fragmentManager.findFragmentByTag("fragment");
        if (mFragment == null) {
            mFragment = createFragment();
        }
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The replace below targets this id, so the frame must carry it before the transaction
        // commits.
        frameLayout.setId(android.R.id.primary);
        scTitleBar = new ScTitleBar(this);
        // Needs scTitleBar from the line above; the bar starts opaque white.
        setIsTransparentTitleBar(false);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(scTitleBar);
        // Height 0 with weight 1 makes the frame take all height left below the title bar.
        root.addView(frameLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(android.R.id.primary, mFragment, "fragment");
        // Allowing state loss lets the commit go through even after state was saved, but the
        // change may then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public ScTitleBar getScTitleBar() {
        return scTitleBar;
    }

    @Override
    public void setIsTransparentTitleBar(boolean transparentTitleBar) {
        scTitleBar.setBackgroundColor(transparentTitleBar ? Color.TRANSPARENT : Color.WHITE);
    }
}
