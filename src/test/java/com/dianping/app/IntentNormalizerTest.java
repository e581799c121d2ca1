package com.dianping.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.ArrayAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.dianping.base.adapter.TypeMergeAdapter;
import com.dianping.base.app.loader.AdapterAgentFragment;
import com.dianping.util.UrlSchemeLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * Runs with CoreTestApplication as the application, so the services and factories it supplies are
 * the ones in use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class IntentNormalizerTest {

    // DP-33
    @Test
    public void jlaLinksStayInTheAppAndTheWifiLinkOpensWifiSettings() {
        Intent jla = new Intent(Intent.ACTION_VIEW, Uri.parse("jla://web?url=x"));
        IntentNormalizer.normalize(jla);
        // Setting the package keeps the link inside this app instead of letting other apps handle
        // it.
        assertEquals(DPApplication.instance().getPackageName(), jla.getPackage());

        Intent wifi = new Intent(Intent.ACTION_VIEW, Uri.parse("setting://wifi"));
        IntentNormalizer.normalize(wifi);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, wifi.getAction());
        assertNull(wifi.getData());
        // The log entry starts with "start: " and the original URI followed by a space, so the
        // test checks only that prefix.
        assertTrue(UrlSchemeLog.logEntries.getFirst().startsWith("start: setting://wifi "));
    }

    // DP-33
    @Test
    public void tabIndicatorShowsItsTitleAndMergedListKeepsChildTypes() {
        DPApplication app = DPApplication.instance();
        TextView indicator = (TextView) new TabIndicatorBuilder(app, "收银").createIndicatorView(new TabHost(app));
        assertEquals("收银", indicator.getText().toString());

        // The adapter is built around a fragment that reports 4 view types.
        TypeMergeAdapter merged = new TypeMergeAdapter(new AdapterAgentFragment() {
            @Override
            public int getViewTypeCount() {
                return 4;
            }
        });
        merged.addAdapter(new ArrayAdapter<>(app, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        merged.addAdapter(new ArrayAdapter<>(app, android.R.layout.simple_list_item_1, Arrays.asList("c")));
        // Position 2 is "c", the first item of the second adapter; its type is 0, the child's own
        // type, not shifted by the first adapter.
        assertEquals(0, merged.getItemViewType(2));
        // The count is the fragment's 4, not a sum over the added adapters.
        assertEquals(4, merged.getViewTypeCount());
    }
}
