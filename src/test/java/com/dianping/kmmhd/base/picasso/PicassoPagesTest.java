package com.dianping.kmmhd.base.picasso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dianping.jscore.Value;
import com.dianping.kmmhd.AppTests;
import com.dianping.kmmhd.base.ui.activity.PicassoActivity;
import com.dianping.kmmhd.base.ui.fragment.PicassoFragmentUtils;
import com.dianping.kmmhd.base.login.UserManager;
import com.dianping.picassocache.PicassoCacheParameters;
import com.dianping.picassocontroller.registry.PicassoCache;
import com.dianping.picassocontroller.vc.PicassoHost;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.Clock;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PicassoPagesTest {

    /**
     * A minimal host for module calls: a fixed id and the given context. Its other callbacks do
     * nothing, and callback returns an empty Value.
     */
    private static PicassoHost hostOf(final Context context) {
        return new PicassoHost() {
            @Override
            public String getHostId() {
                return "host";
            }

            @Override
            public void setHostId(String hostId) {
            }

            @Override
            public void onLoad() {
            }

            @Override
            public void callControllerMethod(String methodName, Object... arguments) {
            }

            @Override
            public Value callback(String id, JSONObject data, JSONObject extra) {
                return new Value();
            }

            @Override
            public Context getContext() {
                return context;
            }
        };
    }

    // APP-5: the order tab reports its page and its modules' scripts come from the Picasso JS service
    @Test
    public void theOrderTabReportsItsPageWithTheShopAndTheAccount() throws Exception {
        // Stores a user and shop 5001, since the tab reports with the shop and the account.
        UserManager.getInstance().logout();
        AppTests.storeUser();
        AppTests.storeShop(5001);
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        // The fragment is built by its router path rather than constructed directly.
        Fragment orders = (Fragment) ARouter.getInstance().build("/ordermanagement/OrderManagementFragment").navigation();
        // commitNow attaches the fragment synchronously, so the page key read next belongs to a
        // fragment that is already added.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, orders).commitNow();
        String page = Clock.getPageKey(orders);
        assertEquals("cbg", Statistics.getPageChannel(page));
        assertEquals("c_4xv34h8g", Statistics.getPageCid(page));
        // The key names the header module's script; the test waits until its cached header starts
        // with the module name followed by a colon.
        PicassoCacheParameters header = new PicassoCacheParameters("KMMHDPicassoModules/picasso_order_management_header_module", null, null);
        AppTests.await(() -> com.dianping.picassocache.PicassoCache.INSTANCE.headerForParam(header).get("picasso")
                .startsWith("picasso_order_management_header_module:"));
    }

    // APP-7
    @Test
    public void aPicassoUriOpensTheDialogPageWithItsMargins() {
        // The dialog page takes its type, animation direction and four margins from extras, and
        // notitlebar=1 comes from the URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kmmhd://picassomodules?picassojs=KMMHDPicassoModules/picassoviewcontroller_useradd&notitlebar=1"))
                .putExtra("type", 2).putExtra("anim_direction", 2).putExtra("space_left", 40).putExtra("space_right", 40)
                .putExtra("space_top", 30).putExtra("space_bottom", 30);
        PicassoActivity page = Robolectric.buildActivity(PicassoActivity.class, intent).setup().get();
        Fragment fragment = page.getSupportFragmentManager().findFragmentByTag("fragment");
        assertTrue(fragment instanceof PicassoFragmentUtils.KmmHDCommonPicassoFragment);
        // A Rect is built as (left, top, right, bottom), so the extras 40, 30, 40 and 30 give
        // Rect(40, 30, 40, 30).
        assertEquals(new Rect(40, 30, 40, 30), fragment.getArguments().getParcelable("pagecontaineroutermargin"));
        // notitlebar=1 hides the title bar.
        assertEquals(View.GONE, page.getTitleBar().getView().getVisibility());
    }

    // APP-19
    @Test
    public void theAppModulesOpenADialogPageAndAnswerTheUser() throws Exception {
        UserManager.getInstance().logout();
        AppTests.storeUser();
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // The popup call gets its arguments as JSON: type 2 and a left margin of 10.
        PicassoCache.invoke(hostOf(activity), "kmmhdModulePopup", "popup",
                new Value("{\"url\":\"kmmhd://picassomodules?picassojs=x\",\"type\":2,\"direction\":0,\"margin\":{\"leftMargin\":10}}"), "cb");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, opened.getIntExtra("type", -1));
        // Only a positive space_left is checked, not the exact value 10 that was passed.
        assertTrue(opened.getIntExtra("space_left", 0) > 0);
        // The intent has to resolve to PicassoActivity through the app's manifest.
        assertEquals("com.dianping.kmmhd.base.ui.activity.PicassoActivity",
                activity.getPackageManager().resolveActivity(opened, 0).activityInfo.name);

        // dismiss takes no arguments and finishes the activity behind the host.
        PicassoCache.invoke(hostOf(activity), "kmmhdModulePopup", "dismiss", null, null);
        assertTrue(activity.isFinishing());
    }
}
