/*
 * Base activity that, once the superclass onCreate has run, derives a page key for the activity
 * through Clock and then both registers that key and starts page tracking with Statistics.
 */
package com.meituan.android.yoda.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.Clock;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pageName = Clock.getPageKey(this);
        Statistics.registerPageKey(pageName);
        Statistics.startPageTracking(pageName);
    }
}
