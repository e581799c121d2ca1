package com.dianping.debug.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dianping.app.CoreTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class DebugMockCrashActivityTest {

    // DP-6
    @Test
    public void eachRowThrowsTheExceptionItNames() {
        DebugMockCrashActivity activity = Robolectric.buildActivity(DebugMockCrashActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("kmmhd://mockcrash"))).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The list is the last child of the layout root; populateItems creates its row views so
        // getChildAt returns them.
        ListView list = (ListView) root.getChildAt(root.getChildCount() - 1);
        shadowOf(list).populateItems();
        assertEquals(6, list.getCount());
        try {
            list.performItemClick(list.getChildAt(0), 0, 0);
            // Reached only if the click returned without throwing.
            fail();
        } catch (NullPointerException e) {
            assertEquals("模拟空指针异常", e.getMessage());
        }
        try {
            list.performItemClick(list.getChildAt(5), 5, 5);
            fail();
        } catch (NoSuchMethodError e) {
            assertEquals("模拟未找到对应方法异常", e.getMessage());
        }
    }
}
