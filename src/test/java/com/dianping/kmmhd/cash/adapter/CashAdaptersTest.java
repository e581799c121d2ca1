/*
 * Checks two RecyclerView adapters of the cash tab without a running activity. Member search rows
 * are created and bound by hand through bind, which mimics a RecyclerView for one position. The
 * tab adapter is instead set on a RecyclerView that is measured and laid out, so that a real click
 * on a row goes through its listener and moves the selection. Members for the search adapter come
 * from member, which sets only the name and the phone.
 */
package com.dianping.kmmhd.cash.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dianping.app.CoreTestApplication;
import com.dianping.kmmhd.babel.models.PaySearchMemberItem;
import com.dianping.kmmhd.cash.R;
import com.dianping.kmmhd.cash.bean.TabItem;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class CashAdaptersTest {

    /**
     * The view type is taken from getItemViewType so that an adapter with several row kinds gets
     * the matching holder; the FrameLayout only serves as the parent passed to onCreateViewHolder.
     */
    private static RecyclerView.ViewHolder bind(RecyclerView.Adapter adapter, int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()),
                adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    private static PaySearchMemberItem member(String name, String phone) {
        PaySearchMemberItem item = new PaySearchMemberItem();
        item.userName = name;
        item.userPhoneNumber = phone;
        return item;
    }

    // A match shows the keyword in pink and the phone's middle digits masked; a member with no name shows an empty name
    @Test
    public void memberRowsHighlightAndMask() {
        // The keyword occurs twice in the first name. The first phone has 11 digits: 13900002222
        // keeps its first four and last four digits, and the middle three become ***. The second
        // phone has only 7 digits and is expected to come out unmasked.
        MemberSearchAdapter adapter = new MemberSearchAdapter(Arrays.asList(member("张小张", "13900002222"), member(null, "1370000")), "张");
        RecyclerView.ViewHolder first = bind(adapter, 0);
        Spanned name = (Spanned) ((TextView) first.itemView.findViewById(R.id.name_view)).getText();
        // Each occurrence of the keyword gets its own colour span, so two occurrences give two
        // spans.
        assertEquals(2, name.getSpans(0, name.length(), ForegroundColorSpan.class).length);
        assertEquals("1390***2222", ((TextView) first.itemView.findViewById(R.id.phone_view)).getText().toString());
        RecyclerView.ViewHolder second = bind(adapter, 1);
        // A null name must bind as empty text.
        assertEquals("", ((TextView) second.itemView.findViewById(R.id.name_view)).getText().toString());
        assertEquals("1370000", ((TextView) second.itemView.findViewById(R.id.phone_view)).getText().toString());
    }

    // The first entry starts selected; a tap on another moves the selection and reports its module and row; long titles take two lines
    @Test
    public void tabSelectionMovesAndReportsTheRow() {
        // The list holds one type-1 header and two type-2 items. The third item's title has six
        // characters, which the adapter reports as view type 3 even though its JSON type is 2.
        List<TabItem> tabs = new ArrayList<>(Arrays.asList(new Gson().fromJson("["
                + "{\"type\":1,\"item\":{\"title\":\"服务\"}},"
                + "{\"type\":2,\"moduleKey\":\"shop\",\"moduleIndex\":0,\"sectionIndex\":0,\"item\":{\"title\":\"美发\",\"row\":0}},"
                + "{\"type\":2,\"moduleKey\":\"shop\",\"moduleIndex\":0,\"sectionIndex\":1,\"item\":{\"title\":\"头皮护理套餐\",\"row\":7}}]",
                TabItem[].class)));
        CashTabAdapter adapter = new CashTabAdapter(tabs);
        final List<String> clicks = new ArrayList<>();
        adapter.setOnTabClickListener(new CashTabAdapter.OnTabClickListener2() {
            @Override
            public void onTabClick(String key, int module, int section, int row) {
                clicks.add(key + "/" + module + "/" + section + "/" + row);
            }
        });
        // The header at index 0 is passed over: the first type-2 entry, at index 1, starts
        // selected.
        assertTrue(tabs.get(1).isSelect());
        assertEquals(3, adapter.getItemViewType(2));
        RecyclerView recycler = new RecyclerView(RuntimeEnvironment.getApplication());
        recycler.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(RuntimeEnvironment.getApplication()));
        recycler.setAdapter(adapter);
        // Without a measure and layout pass no holders exist, and findViewHolderForAdapterPosition
        // would return null.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 200, 800);
        recycler.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_root).performClick();
        assertFalse(tabs.get(1).isSelect());
        assertTrue(tabs.get(2).isSelect());
        // The listener receives the entry's moduleKey, moduleIndex and sectionIndex, and its
        // item's row. For the third entry these join to shop/0/1/7.
        assertEquals("[shop/0/1/7]", clicks.toString());
    }
}
