/*
 * Drives the settings tab, MineFragment, created through its ARouter route inside a NovaActivity.
 * Its tests cover the shop list and shop switching, logout, clearing the image cache, and the
 * update check. The shop-switch test collects EventBus QueryEvents and "changeShopNotification"
 * local broadcasts in one list, so their order can be asserted. The static show helper is also
 * used by PriceListContentFragmentTest to host other routed fragments. Users, shops and stored
 * update info are set up before each fragment is shown, because the fragment reads them when it is
 * created.
 */
package com.dianping.kmmhd.pricelist.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dianping.base.app.NovaActivity;
import com.dianping.kmmhd.AppTests;
import com.dianping.kmmhd.base.KmmApplication;
import com.dianping.kmmhd.base.TestKmmApplication;
import com.dianping.kmmhd.base.login.ShopInfo;
import com.dianping.kmmhd.base.login.ShopInfoManager;
import com.dianping.kmmhd.base.login.UserManager;
import com.dianping.kmmhd.base.util.SharedPrefsUtil;
import com.dianping.kmmhd.pricelist.R;
import com.dianping.kmmhd.pricelist.entity.QueryEvent;
import com.dianping.update.UpdateManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /**
     * Receives both the QueryEvent descriptions and the broadcast action names, in the order they
     * arrived on the main thread.
     */
    private final List<Object> heard = new ArrayList<>();

    /**
     * The first argument goes to setShopId and the second to setStatus. The shop-switch assertions
     * read the chosen shop back through getStatus.
     */
    private static ShopInfo shop(int tag, int shopId, String name) {
        ShopInfo shop = new ShopInfo();
        shop.setShopId(tag);
        shop.setStatus(shopId);
        shop.setShopName(name);
        return shop;
    }

    /**
     * The settings tab as the main screen makes it: by its route, in a screen of the app.
     */
    static <F extends Fragment> F show(String route) {
        NovaActivity host = Robolectric.buildActivity(NovaActivity.class).setup().get();
        // ARouter returns a new fragment instance for the route. The cast to F is unchecked, so
        // the caller's expected type must match the routed class.
        F fragment = (F) ARouter.getInstance().build(route).navigation();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static RecyclerView shopList(Fragment mine) {
        RecyclerView list = mine.getView().findViewById(R.id.id_recyclerview);
        // Lays out the shop list at exactly 800 by 600 so the RecyclerView creates its rows. Call
        // it again after any data change to pick up the redrawn rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 600);
        return list;
    }

    private static String row(RecyclerView list, int i) {
        View row = list.getChildAt(i);
        // Gives the shop name from the shopnmae view, followed by " ✓" when gou_img is visible.
        // For example, the current shop reads "静安店 ✓".
        return ((TextView) row.findViewById(R.id.shopnmae)).getText()
                + (row.findViewById(R.id.gou_img).getVisibility() == View.VISIBLE ? " ✓" : "");
    }

    @Subscribe
    public void onQuery(QueryEvent event) {
        // Records the bundle's queryType and switchShop values, for example "query 0 true" for the
        // switch to another shop.
        heard.add("query " + event.getBundle().getInt("queryType") + " " + event.getBundle().getBoolean("switchShop"));
    }

    // APP-6: the settings tab lists the shops with a tick on the current one, switches shop and logs out
    @Test
    public void settingsSwitchShopAndLogOut() throws InterruptedException {
        AppTests.storeUser();
        // Three shops are stored, but only two rows are expected. The shop built with 1 as both
        // its first and second arguments is not listed.
        ShopInfoManager.getInstance().setShopList(new ArrayList<>(Arrays.asList(
                shop(1, 1, "超级门店"), shop(0, 5001, "静安店"), shop(0, 5002, "徐汇店"))));
        ShopInfoManager.getInstance().setShopInfo(shop(0, 5001, "静安店"));
        // The test registers itself on EventBus so its onQuery handler receives the fragment's
        // QueryEvent.
        EventBus.getDefault().register(this);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter("changeShopNotification"));

        MineFragment mine = show("/price/MineFragment");
        RecyclerView list = shopList(mine);
        assertEquals(2, list.getChildCount());
        assertEquals("静安店 ✓", row(list, 0));
        assertEquals("徐汇店", row(list, 1));

        list.getChildAt(1).performClick();
        // Idling the main looper lets the posted event and the local broadcast reach their
        // handlers before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5002, ShopInfoManager.getInstance().getShopInfo().getStatus());
        // Expects the query event to arrive before the shop-change broadcast.
        assertEquals("[query 0 true, changeShopNotification]", heard.toString());
        // The list is laid out again so the tick moves to the newly chosen row.
        list = shopList(mine);
        assertEquals("徐汇店 ✓", row(list, 1));
        // Unregistered before logout so later events do not reach onQuery.
        EventBus.getDefault().unregister(this);

        mine.getView().findViewById(R.id.exit_login).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.dianping.kmmhd.base.R.id.ok_btn).performClick();
        assertFalse(UserManager.getInstance().isLoggedIn());
        Intent next = shadowOf(mine.getActivity()).getNextStartedActivity();
        assertEquals("kmmhd://login", next.getDataString());
        assertTrue(mine.getActivity().isFinishing());
    }

    private static String latestToast() {
        // The app's toasts use a custom view, so the message is read from its text view instead of
        // from the toast itself.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.dianping.kmmhd.base.R.id.text)).getText().toString();
    }

    @Test
    public void clearingTheCacheShowsItsNewSize() throws Exception {
        AppTests.storeUser();
        AppTests.storeShop(5001);
        ShopInfoManager.getInstance().setShopList(new ArrayList<ShopInfo>());
        File images = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image_manager_disk_cache");
        images.mkdirs();
        // Writes 2048 bytes into the image disk-cache folder. 2048 divided by 1024 gives the
        // "2.00KB" the size label is expected to show.
        Files.write(new File(images, "one").toPath(), new byte[2048]);

        MineFragment mine = show("/price/MineFragment");
        TextView size = mine.getView().findViewById(R.id.cache_num);
        // The labels end with ")" as set by the fragment, so the comparison includes it.
        AppTests.await(() -> size.getText().toString().equals("2.00KB)"));
        mine.getView().findViewById(R.id.cache_layout).performClick();
        // After clearing, the size reads "0.0Byte)".
        AppTests.await(() -> size.getText().toString().equals("0.0Byte)"));
        assertEquals("1.3.0)", ((TextView) mine.getView().findViewById(R.id.verser_txt)).getText().toString());
    }

    @Test
    public void aStoredUpdateIsOfferedAndAFailedCheckIsToasted() throws Exception {
        AppTests.storeUser();
        AppTests.storeShop(5001);
        ShopInfoManager.getInstance().setShopList(new ArrayList<ShopInfo>());
        MineFragment mine = show("/price/MineFragment");
        // The test proxy makes the next update-check request fail with status 503, which should
        // produce the network-failure toast and leave the new-version hint hidden.
        TestKmmApplication.proxy().failNext("/framework/checkupdate.bin", 503);
        mine.getView().findViewById(R.id.mine_update).performClick();
        AppTests.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("网络请求失败，请稍后重试", latestToast());
        assertEquals(View.GONE, mine.getView().findViewById(R.id.new_hint).getVisibility());

        SharedPrefsUtil.putString(KmmApplication.getAppContext(), SharedPrefsUtil.NEW_VERSION_INFO_KEY, "{\"versionCode\":200,\"versionName\":\"2.0.0\"}");
        // A new fragment is shown after storing version info, because the new-version hint is
        // expected to reflect the stored info when the tab is created.
        mine = show("/price/MineFragment");
        assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.new_hint).getVisibility());
        mine.getView().findViewById(R.id.mine_update).performClick();
        // Clicking update with stored info loads versionCode 200 into UpdateManager and shows a
        // dialog.
        assertEquals(200, UpdateManager.getInstance(mine.getActivity()).getUpdateInfo().versionCode);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
