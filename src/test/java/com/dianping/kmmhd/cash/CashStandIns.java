package com.dianping.kmmhd.cash;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.dianping.app.DPApplication;
import com.dianping.kmmhd.base.TestKmmApplication;
import com.dianping.kmmhd.base.login.ShopInfo;
import com.dianping.kmmhd.base.login.ShopInfoManager;
import com.dianping.kmmhd.base.login.UserInfo;
import com.dianping.kmmhd.base.login.UserManager;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import standin.merchant.MerchantServer;

/**
 * The debug run's merchant stand-in (and its media stand-in, which keeps the signatures), reached
 * as the debug run reaches them: through the app's own settings and the loopback proxy. Each test
 * starts from the merchant's seeded data.
 */
public class CashStandIns extends ExternalResource {

    public final MerchantServer merchant = TestKmmApplication.merchant();

    @Override
    protected void before() {
        merchant.reset();
    }

    /**
     * The session a sign-in leaves: the account and the chosen shop, its shop id kept in status as
     * the shop list keeps it.
     */
    public static void signIn() {
        UserInfo user = new UserInfo();
        user.setUserAccountId(90001);
        user.setUserAccountName("demo");
        UserManager.getInstance().setUserInfo(user);
        ShopInfo shop = new ShopInfo();
        shop.setStatus(5001);
        shop.setShopName("静安店");
        ShopInfoManager.getInstance().setShopInfo(shop);
    }

    /**
     * Starts the screen the manifest gives the intent, as Android would.
     */
    public <A extends Activity> A start(Class<A> screen, Intent intent) {
        ResolveInfo info = DPApplication.instance().getPackageManager().resolveActivity(intent, 0);
        assertTrue("no screen for " + intent, info != null && info.activityInfo.name.equals(screen.getName()));
        ActivityController<A> controller = Robolectric.buildActivity(screen, intent);
        return controller.setup().get();
    }

    /**
     * Runs the main looper until the condition holds (the stand-ins answer on their own threads).
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("timed out", condition.call());
    }
}
