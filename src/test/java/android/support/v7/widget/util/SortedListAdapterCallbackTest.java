package android.support.v7.widget.util;

import static org.junit.Assert.assertEquals;

import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SortedListAdapterCallbackTest {

    // MEDIA-21: the copied callback tells the adapter of each change of the sorted list
    @Test
    public void sortedListChangesReachTheAdapter() {
        final List<String> events = new ArrayList<String>();
        RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return null;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 0;
            }
        };
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                events.add("insert " + positionStart);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                events.add("remove " + positionStart);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                events.add("change " + positionStart);
            }
        });
        SortedList<Integer> list = new SortedList<Integer>(Integer.class, new SortedListAdapterCallback<Integer>(adapter) {
            @Override
            public int compare(Integer o1, Integer o2) {
                return o1 - o2;
            }

            @Override
            public boolean areContentsTheSame(Integer oldItem, Integer newItem) {
                return false;
            }

            @Override
            public boolean areItemsTheSame(Integer item1, Integer item2) {
                return item1.equals(item2);
            }
        });
        list.add(5);
        list.add(1);
        list.add(5);
        list.remove(5);
        assertEquals("[insert 0, insert 0, change 1, remove 1]", events.toString());
    }
}
