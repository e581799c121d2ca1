/*
 * Checks that a module config entry with no local agent class is listed and reported. The test
 * registers one agent key, builds a config that also names an unmapped agent, and passes it to the
 * fragment through its arguments. The fragment is then hosted in a Robolectric activity. The test
 * reads the list's single row and clicks upload, then reads the log that ErrorReporter writes. The
 * fragment must be committed with commitNow so its view exists before it is queried.
 */
package com.dianping.shield.debug;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dianping.eunomia.ModulesConfig;
import com.dianping.model.KV;
import com.dianping.shield.AgentsRegisterMapping;
import com.dianping.shield.R;
import com.dianping.shield.report.ErrorReporter;
import com.dianping.voyager.fragment.CommonShieldFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DebugAgentWrongListFragmentTest {

    // SHIELD-3
    @Test
    public void remoteKeysWithoutLocalAgentAreListedAndUploaded() {
        // Only "tab_shop" gets a local class, so the test expects "kmm_missing" to be the config's
        // only error.
        AgentsRegisterMapping.getInstance().registerAgent("tab_shop", CommonShieldFragmentTest.LabelAgent.class);
        KV config = new KV();
        config.key = "cashier_mainpage";
        // The value is a JSON array of groups. The object's "n" field carries the name that the
        // expected row text reports as unmapped.
        config.value = "[[\"tab_shop\",{\"n\":\"kmm_missing\"}]]";
        ModulesConfig modulesConfig = new ModulesConfig();
        modulesConfig.configs = new KV[]{config};
        Bundle arguments = new Bundle();
        arguments.putParcelable("modulesConfig", modulesConfig);
        // The assertions below show that wrong type 2 is the missing-local-mapping kind, reported
        // as LocalNoContentMappingError.
        arguments.putInt("wrongType", 2);
        DebugAgentWrongListFragment fragment = new DebugAgentWrongListFragment();
        fragment.setArguments(arguments);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.wrong_recyclerview);
        // No frame is ever drawn in the test, so the list is measured and laid out by hand.
        // Otherwise the RecyclerView would have no child views to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals(1, list.getChildCount());
        assertEquals("配置(cashier_mainpage)中:\nkmm_missing未找到本地映射",
                ((TextView) list.getChildAt(0).findViewById(R.id.key_value)).getText().toString());

        // Upload goes through ErrorReporter, and ShadowLog captures its entries under
        // ErrorReporter.TAG. The first entry must name the error kind.
        fragment.getView().findViewById(R.id.debug_upload).performClick();
        ShadowLog.LogItem reported = ShadowLog.getLogsForTag(ErrorReporter.TAG).get(0);
        assertTrue(reported.msg.contains("LocalNoContentMappingError"));
    }
}
