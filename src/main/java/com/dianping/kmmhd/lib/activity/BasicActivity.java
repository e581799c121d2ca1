package com.dianping.kmmhd.lib.activity;

import android.support.v4.app.Fragment;

import com.dianping.base.app.NovaActivity;

/**
 * The app's activity base. A screen that shows one fragment keeps it in mFragment and builds it in
 * createFragment.
 */
public class BasicActivity extends NovaActivity {

    protected Fragment mFragment;

    protected Fragment createFragment() {
        return null;
    }
}
