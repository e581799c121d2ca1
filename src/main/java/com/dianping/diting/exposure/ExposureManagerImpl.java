/*
 * Tracks, per page, a set of pending views and writes a view-exposure record for each one the
 * first time it shows on screen. Each page key from Clock.getPageKey maps to an ExposureRecord
 * holding weakly held pending views, the keys already reported and a visible flag.
 * registerActivity creates the record and hooks an ExposureWatcher, whose layout and scroll
 * callbacks, like exposeActivity, run exposeViews. That pass reports each exposed view, remembers
 * its key and drops it from the pending set. Calls for pages that are not registered do nothing.
 */
package com.dianping.diting.exposure;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.dianping.diting.DTEventInfo;
import com.dianping.diting.util.LogUtils2;
import com.dianping.diting.util.ViewTracker;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.Clock;

import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Checks view exposure against the visible rect of the view tree.
 */
class ExposureManagerImpl extends ExposureManager {

    /**
     * Keyed by page key; an entry exists only between registerActivity and unregisterActivity.
     */
    private Map<String, ExposureRecord> records = new HashMap<>();
    /**
     * Recomputed at the start of each exposure pass and read only within that pass.
     */
    private Rect visibleRect;

    /**
     * Layout and scroll both run the partial-overlap check (onlyDec false).
     */
    private ExposureWatcher.ExposureCallback listener = new ExposureWatcher.ExposureCallback() {
        @Override
        public void onLayout(Context context) {
            exposeViews(context, false);
        }

        @Override
        public void onScroll(Context context) {
            exposeViews(context, false);
        }
    };

    @Override
    public void registerActivity(@NonNull Activity activity) {
        String key = Clock.getPageKey(activity);

        // Registering a page again keeps its record and adds no second watcher, so callbacks are
        // not doubled.
        if (!records.containsKey(key)) {
            ExposureRecord record = new ExposureRecord(key);
            records.put(key, record);

            ExposureWatcher.watch(activity, listener);
        }
    }

    @Override
    public void unregisterActivity(@NonNull Activity activity) {
        String key = Clock.getPageKey(activity);
        // Later layout or scroll callbacks for this page find no record and return without work.
        records.remove(key);
    }

    @Override
    public void resetActivity(@NonNull Activity activity) {
        String key = Clock.getPageKey(activity);
        ExposureRecord record = records.get(key);
        if (record != null) {
            // Pending views must be added again, and keys reported before may be reported again.
            record.views.clear();
            record.exposedKeys.clear();
        }
    }

    @Override
    public void addView(@NonNull View view) {
        String key = Clock.getPageKey(view.getContext());
        ExposureRecord record = records.get(key);
        // Views whose page has no record are dropped silently.
        if (record != null) {
            record.views.add(view);
        }
    }

    @Override
    public void removeView(@NonNull View view) {
        String key = Clock.getPageKey(view.getContext());
        ExposureRecord record = records.get(key);
        if (record != null) {
            record.views.remove(view);
        }
    }

    @Override
    public void clearExposed(@NonNull Activity activity) {
        String key = Clock.getPageKey(activity);
        ExposureRecord record = records.get(key);
        if (record != null) {
            // Reported views have already left the pending set, so they report again only after
            // being added back with addView.
            record.exposedKeys.clear();
        }
    }

    @Override
    public void setActivityVisible(@NonNull Activity activity, boolean visible) {
        String key = Clock.getPageKey(activity);
        ExposureRecord record = records.get(key);
        if (record != null) {
            // While false, every exposure pass for this page is skipped; new records start
            // visible.
            record.visible = visible;
        }
    }

    @Override
    public void exposeActivity(@NonNull Activity activity) {
        exposeViews(activity, false);
    }

    /**
     * Returns the visible display frame of an activity, or the display size for other contexts;
     * null if the window manager is not available.
     */
    protected Rect computeVisibleRect(Context context) {
        // For an activity this is the frame the window is positioned in, which can leave out
        // system bars; other contexts get the full display size with its top-left at 0,0.
        Rect rect = new Rect();
        if (context instanceof Activity) {
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        } else {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                wm.getDefaultDisplay().getRectSize(rect);
            } else {
                LogUtils2
                        .warn("Unable to calculate window rect.");
                // A null rect makes exposeViews skip the whole pass.
                rect = null;
            }
        }
        return rect;
    }

    /**
     * Simply check view displayed area and visible.
     */
    private boolean isViewExposed(final View view, Rect visibleRect, boolean onlyDec) {
        boolean result = false;
        // The view must have a visible window, and it and every View ancestor must be VISIBLE with
        // alpha above 0; the walk ends at the first parent that is not a View.
        if (view.getWindowVisibility() == View.VISIBLE) {
            // check alpha and visibility of the view and its ancestors
            Object o = view;
            while (o instanceof View) {
                View v = (View) o;
                if (v.getAlpha() <= 0
                        || v.getVisibility() != View.VISIBLE) {
                    return result;
                }

                o = v.getParent();
            }

            Rect rect = new Rect();

            // With onlyDec the local visible rect must cover the whole view: a 100x50 view clipped
            // to 100x40 fails. Otherwise any overlap counts: a global rect of (0,1900,1080,2000)
            // against (0,0,1080,1920) intersects, so the view is exposed.
            if (onlyDec) {
                // the whole view must be visible
                boolean visible = view.getLocalVisibleRect(rect);
                if (visible) {
                    result = rect.top == 0 && rect.left == 0 && rect.bottom == view.getHeight() && rect.right == view.getWidth();
                }
            } else {
                boolean visible = view.getGlobalVisibleRect(rect);
                if (visible) {
                    // check whether the view intersects the displayed screen
                    result = rect.intersect(visibleRect);
                }
            }
        }

        return result;
    }

    private void exposeViews(Context context, boolean onlyDec) {
        String key = Clock.getPageKey(context);
        ExposureRecord record = records.get(key);
        // Hidden pages are skipped, and an empty pending set returns before the rect is computed.
        if (record != null && record.visible) {
            if (record.views.isEmpty()) {
                return;
            }

            visibleRect = computeVisibleRect(context);

            if (visibleRect != null) {
                try {
                    Iterator<View> it = record.views.iterator();
                    while (it.hasNext()) {
                        View view = it.next();
                        if (view == null) {
                            // drop empty entries
                            it.remove();
                            continue;
                        }

                        String actionName = ViewTracker.getViewPageKey(view);
                        // A view with no page key of its own is reported under the page key of the
                        // context.
                        if (actionName == null) {
                            actionName = key;
                        }

                        String viewPath = ViewTracker.getViewPath(view, 1);
                        DTEventInfo eventInfo = ViewTracker.getEventInfo(view);

                        // Views with the same path and section index share a key, so only the
                        // first is reported; path "a/b" with index "3" gives "a/b3".
                        String exposedKey = ExposureRecord.buildKey(viewPath, eventInfo);

                        // check if the view is already exposed
                        if (record.exposedKeys.contains(exposedKey)) {
                            // A view whose key was already reported is dropped without a report.
                            it.remove();
                            continue;
                        }

                        if (isViewExposed(view, visibleRect, onlyDec)) {
                            HashMap<String, Object> map = null;
                            String pageName = null;
                            if (eventInfo != null) {
                                map = new HashMap<>();
                                eventInfo.toMap(map);
                                pageName = eventInfo.getPageName();
                            }
                            if (TextUtils.isEmpty(pageName)) {
                                Statistics.getDefaultChannel().writeViewExposure(actionName, viewPath, map);
                            } else {
                                Statistics.getChannel(pageName).writeViewExposure(actionName, viewPath, map);
                            }
                            // remember the key so that the view is reported only once
                            record.exposedKeys.add(exposedKey);
                            // Removal goes through the iterator so the loop goes on; views not yet
                            // exposed stay pending for the next pass.
                            it.remove();
                        }
                    }
                } catch (ConcurrentModificationException e) {
                    // Changes to the view set made outside the iterator during the loop end the
                    // pass early; the remaining views stay pending.
                    LogUtils2.warn("Find modification on view records, expose interrupted");
                }
            }
        }
    }

    /**
     * Per-page exposure state; views sits on WeakHashMap keys, so a view that is otherwise
     * unreachable can leave the set without removeView.
     */
    private static class ExposureRecord {
        String key;
        boolean visible;
        Set<View> views;
        Set<String> exposedKeys;

        public ExposureRecord(String key) {
            this.key = key;
            this.visible = true;
            this.views = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());
            this.exposedKeys = new HashSet<>();
        }

        /**
         * Appends the section index to the view path when there is one, otherwise uses the bare
         * path.
         */
        public static String buildKey(String viewPath, DTEventInfo eventInfo) {
            String key = eventInfo == null ? null : eventInfo.getSectionIndex();
            return key != null ? viewPath + key : viewPath;
        }
    }
}
