package com.dianping.kmmhd.base.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dianping.kmmhd.AppTests;
import com.dianping.kmmhd.activities.MainActivity;
import com.dianping.kmmhd.base.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopChooseActivityTest {

    /**
     * Logs out and stores a fresh user, so every test starts with the same signed-in account and
     * no shop.
     */
    @Before
    public void signedIn() {
        UserManager.getInstance().logout();
        AppTests.storeUser();
    }

    // APP-3
    @Test
    public void theShopsComeWithTheSuperShopFirstAndAPickOpensTheMainScreen() throws Exception {
        ShopChooseActivity choose = Robolectric.setupActivity(ShopChooseActivity.class);
        RecyclerView list = choose.findViewById(R.id.rv_list);
        // The list fills asynchronously, so the test waits for the adapter to hold all three
        // shops.
        AppTests.await(() -> list.getAdapter().getItemCount() == 3);
        // A RecyclerView creates its item views only when it is laid out, so without this measure
        // and layout getChildAt would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1200, 800);
        assertEquals("超级门店", ((TextView) list.getChildAt(0).findViewById(R.id.shopname)).getText().toString());
        assertEquals(3, ShopInfoManager.getInstance().getShopList().size());

        // Picking the super shop shows a toast and stores no shop.
        list.getChildAt(0).performClick();
        assertEquals("超级门店暂不可用", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        assertNull(ShopInfoManager.getInstance().getShopInfo());

        View secondShop = list.getChildAt(1);
        assertEquals("静安店", ((TextView) secondShop.findViewById(R.id.shopname)).getText().toString());
        secondShop.performClick();
        // Picking an ordinary shop stores it straight away; the main screen is started after this.
        assertEquals(5001, ShopInfoManager.getInstance().getShopInfo().getStatus());
        // Starting the main screen happens later, so the test waits with peek, which leaves the
        // intent in the queue for the next assertion.
        AppTests.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(true, choose.isFinishing());
    }

    @Test
    public void backLogsOutToTheLoginScreen() {
        ShopChooseActivity choose = Robolectric.setupActivity(ShopChooseActivity.class);
        // Back does not leave the page at once; it raises a confirmation dialog.
        choose.onBackPressed();
        // Confirming the dialog is what logs the user out and starts the login screen.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertEquals(false, UserManager.getInstance().isLoggedIn());
        assertEquals(KmmLoginActivity.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
    }
}
