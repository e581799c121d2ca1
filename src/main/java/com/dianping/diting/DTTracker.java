/*
 * A static front end for event tracking. Page lifecycle, title and global info calls are forwarded
 * to the PageTracker singleton, and exposure lifecycle calls go to ExposureManager. The sendEvent
 * overloads build a data map from a DTEventInfo plus an optional section index and write it to a
 * Statistics channel chosen by the info's page name. bindView instead attaches category, info and
 * page key to a view through ViewTracker, so a click or exposure can be reported later.
 * Integer.MAX_VALUE serves as the "no index" sentinel throughout.
 */
package com.dianping.diting;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.dianping.diting.accessibility.AccessibilityReporter;
import com.dianping.diting.exposure.ExposureManager;
import com.dianping.diting.pageview.PageTracker;
import com.dianping.diting.util.ViewTracker;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.channel.Channel;
import com.meituan.android.common.statistics.utils.Clock;

import java.util.HashMap;

public final class DTTracker {

    /**
     * sendEvent accepts all five types, while bindView accepts only TYPE_CLICK and TYPE_VIEW and
     * throws for the rest.
     */
    public static final int TYPE_CLICK = 1;
    public static final int TYPE_VIEW = 2;
    public static final int TYPE_CUSTOM = 3;
    public static final int TYPE_EXPOSE = 4;
    public static final int TYPE_PAGE = 5;

    private DTTracker() {
    }

    public static void onResume(@NonNull Context context) {
        PageTracker.getInstance().onPageStart(context);
    }

    public static void onPause(@NonNull Context context) {
        PageTracker.getInstance().onPageEnd(context);
    }

    public static void setChannel(@NonNull Context context, String title) {
        PageTracker.getInstance().setPageTitle(context, title);
    }

    public static void setGlobalInfo(@NonNull Context context, DTEventInfo info) {
        PageTracker.getInstance().setPageInfo(context, info);
    }

    public static void setDebug(@NonNull Context context, boolean debug) {
        PageTracker.getInstance().setTrackingEnabled(context, debug);
    }

    public static void sendEvent(@NonNull Object context, @NonNull String category, DTEventInfo info) {
        PageTracker.getInstance().sendStartEvent(context, category, info);
    }

    public static void sendPageEvent(@NonNull Object context, String category, DTEventInfo info) {
        PageTracker.getInstance().sendEndEvent(context, category, info);
    }

    /**
     * Each getter resolves the object to a page key through Clock, then asks Statistics for that
     * page's attribute.
     */
    public static String getId(Object obj) {
        return Statistics.getPageCid(Clock.getPageKey(obj));
    }

    public static String getName(Object obj) {
        return Statistics.getPageName(Clock.getPageKey(obj));
    }

    public static String getKey(Object obj) {
        return Statistics.getPageTag(Clock.getPageKey(obj));
    }

    public static String getCategory(Object obj) {
        return Statistics.getPageChannel(Clock.getPageKey(obj));
    }

    public static void sendEvent(@NonNull Object object, @NonNull String category, DTEventInfo eventInfo, int eventType) {
        // Integer.MAX_VALUE means no section index is added.
        sendEvent(object, category, eventInfo, Integer.MAX_VALUE, eventType);
    }

    public static void sendEvent(@NonNull Object object, @NonNull String category, DTEventInfo eventInfo, int index, int eventType) {
        sendEvent(object, category, eventInfo, index, "", eventType);
    }

    // An index of Integer.MAX_VALUE means no section index is reported.
    public static void sendEvent(@NonNull Object object, @NonNull String category,
                                 DTEventInfo eventInfo, int index, String valueTag, int eventType) {
        String clockObj = Clock.getPageKey(object);
        // The map stays null when there is no info and no index, and that null is passed straight
        // to the channel writer.
        HashMap<String, Object> dataMap = eventInfo == null ? null : new HashMap<String, Object>();
        String pageName = null;
        if (eventInfo != null) {
            eventInfo.toMap(dataMap);
            pageName = eventInfo.getPageName();
        }
        // Example: index 3 puts section_index="3" after toMap has run, so it overrides any
        // section_index already set in the info's basic map.
        if (index != Integer.MAX_VALUE) {
            if (dataMap == null) {
                dataMap = new HashMap<>();
            }
            dataMap.put(DTInfoKeys.SECTION_INDEX.toString(), String.valueOf(index));
        }

        Channel reporter;
        // A null or empty page name selects the default channel. Otherwise the channel is looked
        // up by that name.
        if (TextUtils.isEmpty(pageName)) {
            reporter = Statistics.getDefaultChannel();
        } else {
            reporter = Statistics.getChannel(pageName);
        }
        if (eventType == TYPE_CLICK) {
            reporter.writeModelClick(clockObj, category, dataMap, valueTag);
        } else if (eventType == TYPE_VIEW) {
            reporter.writeModelView(clockObj, category, dataMap, valueTag);
        } else if (eventType == TYPE_CUSTOM) {
            reporter.writeCustomEvent(clockObj, category, dataMap, valueTag);
        } else if (eventType == TYPE_EXPOSE) {
            reporter.writeExposure(clockObj, category, dataMap, valueTag);
        } else if (eventType == TYPE_PAGE) {
            reporter.writePageEvent(clockObj, category, dataMap, valueTag);
        } else {
            throw new IllegalArgumentException("Invalid event type");
        }
    }

    /**
     * These four calls register, unregister, reset and expose the activity in ExposureManager.
     * They do not pass through PageTracker.
     */
    public static void onPageStart(@NonNull Activity activity) {
    	ExposureManager.getInstance().registerActivity(activity);
    }
    
    public static void onPageStop(@NonNull Activity activity) {
    	ExposureManager.getInstance().unregisterActivity(activity);
    }
    
    public static void onPageResume(@NonNull Activity activity) {
    	ExposureManager.getInstance().resetActivity(activity);
    }
    
	public static void onPageDisappear(@NonNull Activity activity) {
		ExposureManager.getInstance().exposeActivity(activity);
	}

    public static void bindView(@NonNull View view, @NonNull String category, DTEventInfo info, int eventType) {
        bindView(view, category, info, Integer.MAX_VALUE, eventType);
    }

    public static void bindView(@NonNull View view, @NonNull String category, DTEventInfo info, int sectionId, int eventType) {
        bindView(view, category, info, sectionId, null, eventType);
    }

    public static void bindView(@NonNull View view, @NonNull String category, DTEventInfo info, int sectionId, Object pageObject, int eventType) {
        // The type check runs first, so an unsupported type throws before the view gets any
        // delegate, exposure registration or bound data.
        if (eventType == TYPE_CLICK) {
            view.setAccessibilityDelegate(new AccessibilityReporter());
        } else if (eventType == TYPE_VIEW) {
            ExposureManager.getInstance().addView(view);
        } else {
            throw new IllegalArgumentException("Invalid event type");
        }

        // Binding is skipped only when there is neither info nor section index.
        boolean notBindNeeded = info == null && sectionId == Integer.MAX_VALUE;
        if (!notBindNeeded) {
            // The copy is filled with putAll into its own maps, so later changes to the caller's
            // info don't alter what is bound to the view.
            DTEventInfo info_ = new DTEventInfo();
            info_.merge(info);
            // Example: sectionId 2 sets section_index="2" on the copy, overriding any index that
            // came from info.
            if (sectionId != Integer.MAX_VALUE) {
                info_.setInfo(DTInfoKeys.SECTION_INDEX, String.valueOf(sectionId));
            }
            ViewTracker.bindEventInfo(view, info_);
        }
        if (pageObject != null) {
            // The page key is bound only when a page object is given, computed from it through
            // Clock in the same way sendEvent does.
            ViewTracker.bindObjectKey(view, Clock.getPageKey(pageObject));
        }
        ViewTracker.bindCategory(view, category, eventType);
    }
}
