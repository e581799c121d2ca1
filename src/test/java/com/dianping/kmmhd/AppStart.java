/*
 * start() is shared by the login test here and by the sign-in helpers in AppTests, so the
 * launcher's delay, the intent it records and the manifest's activity names decide which screen
 * both of them get. The launch intent is taken from the manifest's launcher entry. The recorded
 * start is resolved to a class and built with a full setup, so the returned activity has already
 * run through resume.
 */
package com.dianping.kmmhd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.dianping.kmmhd.activities.LauncherActivity;
import com.dianping.kmmhd.base.login.KmmLoginActivity;
import com.dianping.kmmhd.base.login.UserManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app as the launcher would: the application (with the loopback stand-ins, see
 * TestKmmApplication), then LauncherActivity, then the screen it sends the user to. main() prints
 * that screen; the test checks it is the login screen when no session is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static Activity start() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        System.out.println("Started " + app.getClass().getName() + ", then " + launcher.getClass().getName());
        // Runs main-looper tasks due within one second; if the launcher posts its start any later
        // than that, no start is recorded and next is null.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(app).getNextStartedActivity();
        // Resolving through the package manager finds the target even when the intent names no
        // component.
        ResolveInfo target = app.getPackageManager().resolveActivity(next, 0);
        Class<? extends Activity> screen = Class.forName(target.activityInfo.name).asSubclass(Activity.class);
        Activity reached = Robolectric.buildActivity(screen, next).setup().get();
        System.out.println("Screen reached: " + reached.getClass().getName());
        return reached;
    }

    // APP-1
    @Test
    public void withNoSessionTheStartReachesTheLoginScreen() throws Exception {
        // Clears any stored session first, so a user saved by an earlier test cannot carry the
        // start past login.
        UserManager.getInstance().logout();
        assertEquals(KmmLoginActivity.class, start().getClass());
    }

    public static void main(String[] args) {
        // The exit code is 0 only when every test passed, so a script can check it.
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
