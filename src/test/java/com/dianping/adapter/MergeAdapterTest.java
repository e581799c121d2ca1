package com.dianping.adapter;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MergeAdapterTest {

    // SHIELD-9
    @Test
    public void mergedAdapterShowsEachAdaptersItemsInTurn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MergeAdapter merged = new MergeAdapter();
        merged.addAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        merged.addAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("c")));

        assertEquals(3, merged.getCount());
        assertEquals("c", merged.getItem(2));
        assertEquals("b", ((TextView) merged.getView(1, null, null)).getText().toString());
        assertEquals(1, merged.getItemViewType(2));
        assertEquals(2, merged.getViewTypeCount());
    }
}
