/*
 * Checks that a RecyclerView adapter wrapping an inner adapter and one header view shows the
 * header before the inner rows, follows the inner adapter's change notifications, and lets go of
 * the inner adapter once the list drops it. A real RecyclerView is laid out under Robolectric, and
 * the main looper is idled after each change so that a layout pass runs before children are
 * counted.
 */
package com.dianping.voyager.widgets.container.secondfloor;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HeaderViewRecyclerAdapterTest {

    @Test
    public void rowsAddedToTheInnerAdapterShowUnderTheHeader() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> rows = new ArrayList<>(Arrays.asList("a", "b"));
        // Binds from the mutable rows list, so a row reaches the list only when rows changes and
        // the inner adapter then sends a notification.
        RecyclerView.Adapter<RecyclerView.ViewHolder> inner = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(rows.get(position));
            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        };
        TextView header = new TextView(activity);
        header.setText("header");
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        list.setAdapter(new HeaderViewRecyclerAdapter(inner, header));
        // Runs the pending layout pass; without it the RecyclerView has no children yet and the
        // count would be 0.
        shadowOf(Looper.getMainLooper()).idle();
        // Two inner rows plus the header give 3 children.
        assertEquals(3, list.getChildCount());

        rows.add("c");
        // Position 2 is in inner-adapter terms; the wrapper shifts it by one for the header, so
        // "c" lands at child index 3.
        inner.notifyItemInserted(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, list.getChildCount());
        assertEquals("c", ((TextView) list.getChildAt(3)).getText().toString());

        list.setAdapter(null);
        // No observers left on the inner adapter shows that the wrapper unregistered from it when
        // the list detached it.
        assertFalse(inner.hasObservers());
    }
}
