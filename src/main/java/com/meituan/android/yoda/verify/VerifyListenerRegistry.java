/*
 * Contract for registering and unregistering ActivityLifecycleCallback instances; remove reports
 * its outcome as a boolean.
 */
package com.meituan.android.yoda.verify;

import android.support.annotation.NonNull;

import com.meituan.android.yoda.interfaces.ActivityLifecycleCallback;

public interface VerifyListenerRegistry {
    void add(@NonNull ActivityLifecycleCallback callback);

    boolean remove(@NonNull ActivityLifecycleCallback callback);
}
