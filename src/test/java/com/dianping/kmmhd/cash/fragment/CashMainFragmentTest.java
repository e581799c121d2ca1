/*
 * Exercises the cash tab fragment hosted in a plain NovaActivity. Before each test the user is
 * signed in and any held member is cleared. The fragment is then fetched through ARouter by its
 * path and added to the activity's content view, and the main looper is idled so its first work
 * runs. The tests drive the fragment through views, the AgentDataHub whiteboard, the
 * CashUserManager singleton and local broadcasts. They read results back from views, toasts, the
 * latest popup window and started intents.
 */
package com.dianping.kmmhd.cash.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dianping.agentsdk.framework.AgentDataHub;
import com.dianping.app.DPApplication;
import com.dianping.base.app.NovaActivity;
import com.dianping.kmmhd.cash.CashStandIns;
import com.dianping.kmmhd.cash.R;
import com.dianping.kmmhd.cash.data.CashUserManager;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CashMainFragmentTest {

    @Rule
    public final CashStandIns standIns = new CashStandIns();
    private NovaActivity host;
    private CashMainFragment page;

    @Before
    public void openCashTab() {
        CashStandIns.signIn();
        // The manager is a singleton shared by every test, so the member is cleared to start each
        // test with none held.
        CashUserManager.getInstance().clearUser();
        // navigation returns an Object, hence the cast to the fragment type registered under this
        // path.
        page = (CashMainFragment) ARouter.getInstance().build("/cash/CashMainFragment").navigation();
        host = Robolectric.buildActivity(NovaActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views can be found right after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Typing starts a search only after a pause. Advancing the main looper clock 500 ms passes
     * that pause, and the popup is then awaited because the result arrives later.
     */
    private PopupWindow search(String text) throws Exception {
        ((EditText) host.findViewById(R.id.cash_search_edit)).setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        CashStandIns.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static RecyclerView.ViewHolder row(PopupWindow popup, int position) {
        // The popup's list gets no layout pass of its own in the test, so it is measured and laid
        // out by hand so that its holders exist.
        RecyclerView list = popup.getContentView().findViewById(R.id.search_result);
        list.measure(0, 0);
        list.layout(0, 0, 600, 800);
        return list.findViewHolderForAdapterPosition(position);
    }

    private String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    // CASH-1: the cash tab shows the shop, hosts the cashier modules and lists the menu the modules write; a tab tap is passed back
    @Test
    public void cashTabListsTheModulesMenu() throws Exception {
        assertEquals("静安店", text(R.id.shop_name_tv));
        AgentDataHub whiteBoard = page.getWhiteBoard();
        assertEquals(true, whiteBoard.getValue("picassoCompat"));
        assertTrue((Integer) whiteBoard.getValue("kmm_topView_left") > 120);
        // A menu with one named section of two items becomes three tab rows, a header and two
        // items, hence the wait for an item count of 3.
        whiteBoard.putSerializable("kmm_cashier_menu", new Gson().fromJson("{\"a\":{\"index\":0,\"name\":\"shop\","
                + "\"sections\":[{\"index\":0,\"name\":\"服务\",\"items\":[{\"title\":\"美发\",\"row\":0},{\"title\":\"护理\",\"row\":3}]}]}}",
                HashMap.class));
        final RecyclerView tabs = host.findViewById(R.id.tab_list_view);
        CashStandIns.await(() -> tabs.getAdapter() != null && tabs.getAdapter().getItemCount() == 3);
        tabs.measure(0, 0);
        tabs.layout(0, 0, 200, 800);
        // Position 2 is the second item, which has row 3. Tapping it writes a map under the module
        // name "shop" whose row is 3.
        tabs.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_root).performClick();
        assertEquals(3, ((Map) whiteBoard.getValue("shop")).get("row"));
    }

    // CASH-2: typed text is searched after the pause and the matching members pop up with masked phones
    @Test
    public void typedNameFindsMembers() throws Exception {
        PopupWindow popup = search("张");
        RecyclerView list = popup.getContentView().findViewById(R.id.search_result);
        // Two members match the one-character keyword.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("1380***1111", ((TextView) row(popup, 0).itemView.findViewById(R.id.phone_view)).getText().toString());
        ((EditText) host.findViewById(R.id.cash_search_edit)).setText("张!");
        assertEquals("请输入中英文或数字", ShadowToast.getTextOfLatestToast());
    }

    // CASH-3: a picked member is loaded and shown; leaving the member, a shop change or a detail request by id follow
    @Test
    public void pickedMemberIsShownAndCleared() throws Exception {
        // A search by full phone number yields the member, and tapping its row loads it.
        row(search("13800001111"), 0).itemView.performClick();
        CashStandIns.await(() -> host.findViewById(R.id.member_detail_layout).getVisibility() == View.VISIBLE);
        assertEquals("张三", text(R.id.member_name_tv));
        assertEquals("男", text(R.id.member_gender_tv));
        // The picked member is also put on the whiteboard under currentclient, as a map of its
        // fields.
        assertEquals("张三", ((Map) page.getWhiteBoard().getValue("currentclient")).get("clientName"));

        host.findViewById(R.id.member_exit_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, host.findViewById(R.id.member_detail_layout).getVisibility());
        // Leaving the member leaves currentclient as an empty map rather than removing it, and
        // sets refresh to true.
        assertTrue(((Map) page.getWhiteBoard().getValue("currentclient")).isEmpty());
        assertEquals(true, page.getWhiteBoard().getValue("refresh"));

        // A detail request by id loads a member into the same detail layout, with no search popup
        // involved.
        CashUserManager.getInstance().requestUserDetail(102);
        CashStandIns.await(() -> host.findViewById(R.id.member_detail_layout).getVisibility() == View.VISIBLE);
        assertEquals("张小梅", text(R.id.member_name_tv));
        // A shop-change broadcast drops the held member and brings the search layout back.
        LocalBroadcastManager.getInstance(DPApplication.instance()).sendBroadcast(new Intent("changeShopNotification"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CashUserManager.getInstance().hasUser());
        assertEquals(View.VISIBLE, host.findViewById(R.id.search_layout).getVisibility());
    }

    // CASH-4: the add-member and member-detail buttons open the Picasso dialogs by URL
    @Test
    public void memberButtonsOpenTheDialogs() {
        host.findViewById(R.id.add_member_btn).performClick();
        Intent add = shadowOf(host).getNextStartedActivity();
        assertEquals("kmmhd://picassomodules?picassojs=KMMHDPicassoModules/picassoviewcontroller_useradd&notitlebar=1", add.getDataString());
        // The add-member intent carries the int extra type 2 along with the URL.
        assertEquals(2, add.getIntExtra("type", 0));
        host.findViewById(R.id.member_detail_btn).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertTrue(detail.getDataString().contains("picassoviewcontroller_user_info"));
        // resolveActivity returning non-null means an activity is registered to handle the detail
        // URL.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(detail, 0) != null);
    }

    // A member the server does not know is reported; a logout forgets the member held
    @Test
    public void unknownMemberIsReportedAndLogoutForgets() throws Exception {
        // For an id the server does not know, a failure toast is shown and the detail layout stays
        // hidden.
        CashUserManager.getInstance().requestUserDetail(999);
        CashStandIns.await(() -> "获取用户信息失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, host.findViewById(R.id.member_detail_layout).getVisibility());
        CashUserManager.getInstance().requestUserDetail(101);
        // Loading a known member first gives the logout broadcast a held member to forget.
        CashStandIns.await(() -> CashUserManager.getInstance().hasUser());
        LocalBroadcastManager.getInstance(DPApplication.instance()).sendBroadcast(new Intent("com.dianping.kmmhd.ACTION_LOGOUT"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CashUserManager.getInstance().hasUser());
    }
}
