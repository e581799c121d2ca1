/*
 * Checks the debug menu fragment against a module config held in the object cache. The test
 * initialises the cache and the module manager on an activity and stores a config with one
 * unmapped agent. It then hosts the fragment in a container view and clicks two of its buttons.
 * The request button must run the listener the test installed. The no-mapping row must open a
 * wrong-list fragment that shows the stored config's error. The cache entry is removed once the
 * assertions have passed.
 */
package com.dianping.shield.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dianping.app.CoreTestApplication;
import com.dianping.app.DPApplication;
import com.dianping.cache.DPObjectCache;
import com.dianping.eunomia.ModuleManager;
import com.dianping.eunomia.ModulesConfig;
import com.dianping.model.KV;
import com.dianping.shield.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class DebugFragmentTest {

    /**
     * Hosted as DebugAgentConfigActivity hosts it: its row opens the list of its error kind over
     * the stored config, the request button runs the host's action.
     */
    @Test
    public void aRowListsTheStoredConfigsErrorsOfItsKind() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Both singletons are initialised before the put below, which goes through
        // DPObjectCache.getInstance().
        DPObjectCache.init(activity);
        ModuleManager.getInstance().init(activity, DPApplication.instance().mapiService());
        KV config = new KV();
        config.key = "cashier_mainpage";
        config.value = "[[\"kmm_unmapped\"]]";
        ModulesConfig modulesConfig = new ModulesConfig();
        modulesConfig.configs = new KV[]{config};
        // This key is where the stored config must be read from, because the row below expects
        // this config's key and agent name rather than anything fetched over the network.
        DPObjectCache.getInstance().put("moduleconfiglist_130", null, modulesConfig, 60000, false);
        final AtomicBoolean requested = new AtomicBoolean();
        DebugFragment fragment = new DebugFragment();
        // The listener only records the click, so the later assertTrue proves the request button
        // ran the action the host supplied.
        fragment.setRequestConfigListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requested.set(true);
            }
        });
        // The fragment transaction needs a view with the target id to add into, so the container
        // is given android.R.id.primary and made the content view.
        FrameLayout container = new FrameLayout(activity);
        container.setId(android.R.id.primary);
        activity.setContentView(container);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.primary, fragment, "DebugFragment").commitNow();

        fragment.getView().findViewById(R.id.debug_request_config).performClick();
        fragment.getView().findViewById(R.id.debug_local_no_mapping).performClick();
        // The row click opens its list through a transaction. Executing pending transactions makes
        // that list's view exist before the lookup.
        activity.getSupportFragmentManager().executePendingTransactions();

        assertTrue(requested.get());
        // The lookup goes through the activity because the list belongs to the fragment the row
        // opened, not to DebugFragment's own view.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.wrong_recyclerview);
        // The list is measured and laid out by hand so it creates its rows without a drawn frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals("配置(cashier_mainpage)中:\nkmm_unmapped未找到本地映射",
                ((TextView) list.getChildAt(0).findViewById(R.id.key_value)).getText().toString());
        // The cache entry is removed so the stored config does not linger for later tests.
        DPObjectCache.getInstance().remove("moduleconfiglist_130", null);
    }
}
