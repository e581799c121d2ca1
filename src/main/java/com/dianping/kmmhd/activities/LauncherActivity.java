/*
 * Full-screen landscape splash screen. After a delay it routes to login, to shop selection or to
 * the main screen, depending on login and shop state. A static handler with a soft reference
 * delivers the delayed message, and onDestroy clears it.
 */
package com.dianping.kmmhd.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import com.dianping.kmmhd.R;
import com.dianping.kmmhd.base.login.ShopChooseActivity;
import com.dianping.kmmhd.base.login.ShopInfoManager;
import com.dianping.kmmhd.base.login.UserManager;
import com.dianping.kmmhd.base.ui.activity.KmmBaseActivity;
import com.dianping.kmmhd.base.util.AppRouter;

import java.lang.ref.SoftReference;

/**
 * 欢迎界面
 * 
 */
public class LauncherActivity extends KmmBaseActivity {

    private static final int LAUNCHER_FLAG = 4096;

    /**
     * Delay in milliseconds before routing, which is 1000, so one second.
     */
    private static int LAUNCHER_SLEEP_TIME = 1000;

    private Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature and flags are set before super.onCreate and setContentView, because
        // features must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        hideTitleBar();
        setContentView(R.layout.activity_welcome);

        mHandler = new LauncherHandler(this);
        mHandler.sendEmptyMessageDelayed(LAUNCHER_FLAG, LAUNCHER_SLEEP_TIME);
    }

    @Override
    protected boolean needTitleBarShadow() {
        return false;
    }

    /**
     * Login is checked first, then shop info. Every branch finishes this activity, so it does not
     * stay on the back stack.
     */
    private void launcherTimeEnd() {
        if (!UserManager.getInstance().isLoggedIn()) {
            login();
        } else if (!ShopInfoManager.getInstance().hasShopInfo()) {
            gotoShopChoose();
        } else {
            startMainActivity();
        }
    }

    private void gotoShopChoose() {
        Intent intent = new Intent(this, ShopChooseActivity.class);
        startActivity(intent);
        finish();
    }

    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    public void login() {
        AppRouter.openLoginPage(this);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Dropping pending messages keeps launcherTimeEnd from running after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * A static class holding only a soft reference, so the pending delayed message does not keep a
     * strong reference to the activity.
     */
    private static class LauncherHandler extends Handler {

        private SoftReference<LauncherActivity> activityRef;

        LauncherHandler(LauncherActivity activity) {
            this.activityRef = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LAUNCHER_FLAG:
                    LauncherActivity activity = activityRef.get();
                    if (activity != null) {
                        // Runs only if the reference has not been cleared.
                        activity.launcherTimeEnd();
                    }
                    break;
            }
        }
    }

}
