package com.dianping.kmmhd.base.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dianping.kmmhd.AppStart;
import com.dianping.kmmhd.AppTests;
import com.dianping.kmmhd.base.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class KmmLoginActivityTest {

    @Before
    public void setUp() {
        UserManager.getInstance().logout();
    }

    // APP-2: the README's account, typed on the login screen the start reaches
    @Test
    public void signingInStoresTheAccountAndOpensTheShopChoice() throws Exception {
        KmmLoginActivity login = (KmmLoginActivity) AppStart.start();
        AppTests.await(() -> login.findViewById(R.id.login_button) != null);
        ((EditText) login.findViewById(R.id.user_name_input)).setText("demo");
        ((EditText) login.findViewById(R.id.login_password)).setText("pass1234");
        login.findViewById(R.id.login_button).performClick();

        AppTests.await(login::isFinishing);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShopChooseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
        assertEquals(90001, UserManager.getInstance().getUserInfo().getUserAccountId());
        assertEquals("price", UserManager.getInstance().getPermissions().get(1).getTitle());
    }

    @Test
    public void anAlertFromTheCallerIsShownAndInAReleaseBuildSixTapsOpenTheDebugPage() {
        RuntimeEnvironment.getApplication().getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KmmLoginActivity.class).putExtra("alert_msg", "请重新登录");
        KmmLoginActivity login = Robolectric.buildActivity(KmmLoginActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请重新登录", ((TextView) dialog.findViewById(R.id.msg_text)).getText().toString());

        for (int i = 0; i < 5; i++) {
            login.findViewById(R.id.card_img).performClick();
        }
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        login.findViewById(R.id.card_img).performClick();
        assertTrue(KmmLoginActivity.canDebug);
        assertEquals("kmmhd://kmmhddebug", shadowOf(login).getNextStartedActivity().getDataString());
    }
}
