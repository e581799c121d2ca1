package com.dianping.diting.exposure;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * Keeps the views registered per activity and reports them once they are visible on screen.
 */
public abstract class ExposureManager {

    private static ExposureManager instance;

    /**
     * Creates an ExposureManagerImpl on first use and returns that same instance afterwards.
     */
    public static ExposureManager getInstance() {
        if (instance == null) {
            synchronized (ExposureManager.class) {
                if (instance == null) {
                    instance = new ExposureManagerImpl();
                }
            }
        }

        return instance;
    }

    public abstract void registerActivity(@NonNull Activity activity);
    public abstract void setActivityVisible(@NonNull Activity activity, boolean visible);
    /**
     * Views are grouped by the page key of their context; adding a view before its activity is
     * registered does nothing.
     */
    public abstract void addView(@NonNull View view);
    public abstract void unregisterActivity(@NonNull Activity activity);
    public abstract void removeView(@NonNull View view);
    public abstract void resetActivity(@NonNull Activity activity);
    public abstract void clearExposed(@NonNull Activity activity);
    /**
     * Checks the registered views of the activity and reports the visible ones.
     */
    public abstract void exposeActivity(@NonNull Activity activity);
}
