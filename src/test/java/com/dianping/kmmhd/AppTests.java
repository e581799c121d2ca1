package com.dianping.kmmhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.dianping.app.DPApplication;
import com.dianping.archive.DPObject;
import com.dianping.dataservice.RequestListener;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiResponse;
import com.dianping.kmmhd.base.R;
import com.dianping.kmmhd.base.login.KmmLoginActivity;
import com.dianping.kmmhd.base.login.ShopChooseActivity;
import com.dianping.kmmhd.base.login.ShopInfo;
import com.dianping.kmmhd.base.login.ShopInfoManager;
import com.dianping.kmmhd.base.login.UserManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * What the app's tests share: waiting for answers from the stand-ins, signing in on the login screen,
 * and a stored session.
 */
public final class AppTests {

    /**
     * Runs the main looper until the condition holds (mapi answers arrive from other threads).
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /**
     * Starts the app with no session and types a README account (password pass1234) on the login
     * screen it reaches, as a user would.
     */
    public static KmmLoginActivity signIn(String account) throws Exception {
        UserManager.getInstance().logout();
        KmmLoginActivity login = (KmmLoginActivity) AppStart.start();
        await(() -> login.findViewById(R.id.login_button) != null);
        ((EditText) login.findViewById(R.id.user_name_input)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText("pass1234");
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    /**
     * Waits until the login screen has closed and opened the shop choice.
     */
    public static Intent awaitShopChoice(KmmLoginActivity login) throws InterruptedException {
        await(login::isFinishing);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShopChooseActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * The result of a call on the app's mapi service, or its status when it failed.
     */
    public static Object call(MapiRequest request) throws InterruptedException {
        final AtomicReference<Object> answer = new AtomicReference<>();
        DPApplication.instance().mapiService().exec(request, new RequestListener<MapiRequest, MapiResponse>() {
            @Override
            public void onRequestFinish(MapiRequest request, MapiResponse response) {
                answer.set(response.result());
            }

            @Override
            public void onRequestFailed(MapiRequest request, MapiResponse response) {
                answer.set(response.statusCode());
            }
        });
        await(() -> answer.get() != null);
        return answer.get();
    }

    /**
     * Signs in as a user does from the start with no session: the README account on the login
     * screen, then the shop choice's 静安店 (poi 5001).
     */
    public static void signIn() throws Exception {
        Intent next = awaitShopChoice(signIn("demo"));
        RecyclerView shops = Robolectric.buildActivity(ShopChooseActivity.class, next).setup().get().findViewById(R.id.rv_list);
        await(() -> shops.getAdapter().getItemCount() == 3);
        shops.measure(0, 0);
        shops.layout(0, 0, 1200, 800);
        shops.getChildAt(1).performClick();
    }

    /**
     * The signed-in user of the stand-in's data (account 90001), with its permissions.
     */
    public static void storeUser() {
        DPObject menu = new DPObject("Menu").edit().putString("icon", "price").putString("name", "价目表")
                .putString("url", "price").putString("menuID", "2001").generate();
        UserManager.getInstance().saveFromDPObject(new DPObject("User").edit()
                .putInt("userAccountID", 90001).putString("userAccountName", "demo").putInt("roleID", 2)
                .putArray("permissionList", new DPObject[]{menu}).generate());
    }

    public static void storeShop(int shopId) {
        ShopInfo shop = new ShopInfo();
        shop.setShopId(0);
        shop.setStatus(shopId);
        ShopInfoManager.getInstance().setShopInfo(shop);
    }
}
