/*
 * Wraps an Activity behind the KNBHost interface and holds it only through a WeakReference, so the
 * host never keeps a finished Activity alive. Each method reads the reference again and does
 * nothing once the Activity is gone. When that happens, getIntent returns null and isHostFinishing
 * returns true, so callers treat a collected Activity as already finishing.
 */
package com.sankuai.meituan.android.knb;

import android.app.Activity;
import android.content.Intent;

import java.lang.ref.WeakReference;

public class ActivityHost implements KNBHost {

    private final WeakReference<Activity> activityRef;

    ActivityHost(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    // get host

    @Override
    public Activity getActivity() {
        return activityRef.get();
    }

    // navigation various

    @Override
    public void startActivity(Intent intent) {
        Activity host = activityRef.get();
        if (host != null) host.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        Activity host = activityRef.get();
        if (host != null) host.startActivityForResult(intent, requestCode);
    }

    @Override
    public void finishHost() {
        Activity host = activityRef.get();
        if (host != null) host.finish();
    }

    // info various

    @Override
    public Intent getIntent() {
        Activity host = activityRef.get();
        if (host != null) return host.getIntent();
        return null;
    }

    @Override
    public void setResultCode(int enterAnim, int exitAnim) {
        Activity host = activityRef.get();
        if (host != null) host.overridePendingTransition(enterAnim, exitAnim);
    }

    @Override
    public boolean isHostFinishing() {
        Activity host = activityRef.get();
        if (host != null) return host.isFinishing();
        return true;
    }

}
