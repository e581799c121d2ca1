/*
 * Declares hooks for each activity lifecycle stage, for saved instance state, and for activity and
 * permission results, plus a boolean isHandled query.
 */
package com.meituan.android.yoda.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

public interface ActivityLifecycleCallback {

    public void onActivityCreated2(Activity activity);

    public void onActivityStarted(Activity activity, Bundle extras);

    public void onActivityResumed(Activity activity);

    public void onActivityPaused(Activity activity);

    public void onActivityStopped(Activity activity);

    public void onActivityDestroyed(Activity activity);

    public void onActivitySaved(Activity activity, Bundle outInstanceState);

    public void onActivityResult2(int requestCode, int resultCode, Intent data);

    /**
     * On Android the two arrays are parallel, with one grant result for each requested permission.
     */
    public void onRequestPermissionsResult2(int requestCode, @NonNull String[] permission, @NonNull int[] grantResults);

    public boolean isHandled();

}
