/*
 * Static helpers used around the module code. They read sizes, margins, colors, gradients, tab
 * titles and string lists out of the JSON the scripts send. They also map the script's enum
 * ordinals to native cell types and cell loading states, and convert between dp and px. Others
 * find the controller host of an agent or fragment and tell the host app and the device class
 * apart. None keeps state, and most accept null JSON and return an empty or unchanged value.
 */
package com.dianping.picassomodule.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.dianping.agentsdk.agent.HoloAgent;
import com.dianping.agentsdk.framework.CellStatus;
import com.dianping.app.DPApplication;
import com.dianping.picassocontroller.vc.PicassoViewController;
import com.dianping.picassomodule.PicassoAgent;
import com.dianping.picassomodule.PicassoContainerAgent;
import com.dianping.picassomodule.PicassoScrollTabAgent;
import com.dianping.picassomodule.PicassoTabAgent;
import com.dianping.picassomodule.fragments.PicassoModulesFragment;
import com.dianping.shield.component.utils.ColorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Conversions between the module descriptions the scripts send and what the native side uses.
 */
public class PMUtils {
    private static final int TITLE_BAR_HEIGHT_DP = 44;

    /**
     * width less the view info's fixed left and right margins.
     */
    public static int calInputWidthByMargin(int width, JSONObject viewInfo) {
        // Example: width 375 with leftMargin 15 and rightMargin 15 gives 345. A missing margin key
        // counts as 0, and without fixedMarginInfo the width comes back unchanged.
        JSONObject margin = viewInfo == null ? null : viewInfo.optJSONObject("fixedMarginInfo");
        return margin == null ? width : width - margin.optInt("leftMargin") - margin.optInt("rightMargin");
    }

    /**
     * height less the view info's fixed top and bottom margins.
     */
    public static int calInputHeightByMargin(int height, JSONObject viewInfo) {
        JSONObject margin = viewInfo == null ? null : viewInfo.optJSONObject("fixedMarginInfo");
        return margin == null ? height : height - margin.optInt("topMargin") - margin.optInt("bottomMargin");
    }

    /**
     * The native view type (a PicassoModuleViewCellType ordinal) of a cell type: a scroll cell is
     * a plain scroll with the Normal scroll style and a pager otherwise; an unknown type is a
     * normal cell.
     */
    public static int changeCellType(int type, int scrollStyle) {
        // type is a PicassoModuleCellType ordinal. Example: 5 is Scroll, which gives 5
        // (ScrollNormal) with scrollStyle 0 (Normal) and 6 (ScrollViewPager) with any other style;
        // 6 (WaterFall) gives 7.
        PMConstant.PicassoModuleCellType[] types = PMConstant.PicassoModuleCellType.values();
        if (type < 0 || type >= types.length) {
            return PMConstant.PicassoModuleViewCellType.PicassoModuleCellTypeNormal.ordinal();
        }
        if (types[type] == PMConstant.PicassoModuleCellType.PicassoModuleCellTypeScroll) {
            return scrollStyle == PMConstant.ScrollStyle.Normal.ordinal()
                    ? PMConstant.PicassoModuleViewCellType.PicassoModuleCellTypeScrollNormal.ordinal()
                    : PMConstant.PicassoModuleViewCellType.PicassoModuleCellTypeScrollViewPager.ordinal();
        }
        if (types[type] == PMConstant.PicassoModuleCellType.PicassoModuleCellTypeWaterFall) {
            return PMConstant.PicassoModuleViewCellType.PicassoModuleCellTypeWaterFall.ordinal();
        }
        // The remaining types carry the same names in both enums, so the name picks the view type:
        // Grid 1 gives 1 and HoverBottom 4 gives 4.
        return PMConstant.PicassoModuleViewCellType.valueOf(types[type].name()).ordinal();
    }

    public static List<String> changeJsonArrayToList(JSONArray array) {
        List<String> list = new ArrayList<>();
        // A null array gives an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /**
     * The groups of strings under key, such as {"moduleKeys": [["a", "b"], ["c"]]}; empty when
     * the key is missing.
     */
    public static List<ArrayList<String>> changeJsonTwoDimensionData(JSONObject json, String key) {
        List<ArrayList<String>> groups = new ArrayList<>();
        JSONArray array = json == null ? null : json.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            // An entry that is not an array becomes an empty group, so group positions stay
            // aligned with the JSON.
            groups.add(new ArrayList<>(changeJsonArrayToList(array.optJSONArray(i))));
        }
        return groups;
    }

    public static CellStatus.LoadingStatus changeLoadingStatus(int status) {
        // status is a PMConstant.LoadingStatus ordinal: 0 Done, 1 Loading, 2 Fail, 3 Empty.
        // Anything out of range counts as Done.
        switch (loadingStatus(status)) {
            case Loading:
                return CellStatus.LoadingStatus.LOADING;
            case Fail:
                return CellStatus.LoadingStatus.FAILED;
            case Empty:
                return CellStatus.LoadingStatus.EMPTY;
            default:
                return CellStatus.LoadingStatus.DONE;
        }
    }

    public static CellStatus.LoadingMoreStatus changeLoadingMoreStatus(int status) {
        // Load-more has no empty state, so Empty (3) ends in DONE along with Done and unknown
        // values.
        switch (loadingStatus(status)) {
            case Loading:
                return CellStatus.LoadingMoreStatus.LOADING;
            case Fail:
                return CellStatus.LoadingMoreStatus.FAILED;
            default:
                return CellStatus.LoadingMoreStatus.DONE;
        }
    }

    private static PMConstant.LoadingStatus loadingStatus(int status) {
        PMConstant.LoadingStatus[] values = PMConstant.LoadingStatus.values();
        return status >= 0 && status < values.length ? values[status] : PMConstant.LoadingStatus.Done;
    }

    /**
     * A gradient from "startColor" to "endColor", along the GradientDrawable.Orientation with
     * the ordinal "orientation" (top to bottom by default).
     */
    public static GradientDrawable createGradientDrawable(JSONObject gradient) {
        if (gradient == null) {
            return null;
        }
        GradientDrawable.Orientation[] orientations = GradientDrawable.Orientation.values();
        // A missing or out-of-range orientation falls back to the first Orientation value. Colors
        // that parseColor rejects become transparent instead of the sentinel.
        int orientation = gradient.optInt("orientation");
        int start = parseColor(gradient.optString("startColor"));
        int end = parseColor(gradient.optString("endColor"));
        return new GradientDrawable(orientation >= 0 && orientation < orientations.length ? orientations[orientation] : orientations[0],
                new int[]{start == Integer.MAX_VALUE ? Color.TRANSPARENT : start, end == Integer.MAX_VALUE ? Color.TRANSPARENT : end});
    }

    public static int dip2pxCut(Context context, float dp) {
        // The cast truncates: 10 dp at density 2.75 is 27.5, so 27 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    public static int px2dipCut(Context context, float px) {
        // Also truncates: 100 px at density 3 is 33.3, so 33 dp.
        return (int) (px / context.getResources().getDisplayMetrics().density);
    }

    /**
     * The controller host of a Picasso agent or page; null for anything else or before the host
     * is made.
     */
    public static PicassoViewController getHostByAgent(Object object) {
        // Each kind keeps its host under a different getter, so the runtime class decides which
        // one is read.
        if (object instanceof PicassoAgent) {
            return ((PicassoAgent) object).getHost();
        } else if (object instanceof PicassoTabAgent) {
            return ((PicassoTabAgent) object).getTabHost();
        } else if (object instanceof PicassoScrollTabAgent) {
            return ((PicassoScrollTabAgent) object).getTabHost();
        } else if (object instanceof PicassoContainerAgent) {
            return ((PicassoContainerAgent) object).getContainerHost();
        } else if (object instanceof PicassoModulesFragment) {
            return ((PicassoModulesFragment) object).getFragmentHost();
        }
        return null;
    }

    public static Map<String, Object> getLabMap(JSONObject labs) {
        Map<String, Object> map = new HashMap<>();
        if (labs != null) {
            for (Iterator<String> keys = labs.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Values are kept as opt returns them, so nested objects and arrays stay JSON
                // values.
                map.put(key, labs.opt(key));
            }
        }
        return map;
    }

    /**
     * The labs of a statistics info ({category, bid, cid, labs}).
     */
    public static Map<String, Object> getMgeInfoLab(JSONObject mgeInfo) {
        return getLabMap(mgeInfo == null ? null : mgeInfo.optJSONObject("labs"));
    }

    /**
     * A module's agent is named by its module key ("Group/module"); other names give null.
     */
    public static String getModuleKeyByHostName(String hostName) {
        // A name is kept unchanged when it contains a slash anywhere.
        return hostName != null && hostName.contains("/") ? hostName : null;
    }

    public static String getModuleKeyByHoloAgent(HoloAgent agent) {
        return agent == null ? null : getModuleKeyByHostName(agent.getHostName());
    }

    public static List<String> getTabConfigsTitle(JSONObject info) {
        List<String> titles = new ArrayList<>();
        JSONArray configs = info == null ? null : info.optJSONArray("tabConfigs");
        for (int i = 0; configs != null && i < configs.length(); i++) {
            JSONObject config = configs.optJSONObject(i);
            // An entry that is not an object still adds an empty title, so titles stay in step
            // with the tabConfigs indexes.
            titles.add(config == null ? "" : config.optString("title"));
        }
        return titles;
    }

    /**
     * In dp.
     */
    public static int getTitleBarHeight() {
        return TITLE_BAR_HEIGHT_DP;
    }

    public static boolean isDP() {
        return hostPackage().startsWith("com.dianping");
    }

    public static boolean isMT() {
        return hostPackage().startsWith("com.sankuai") || hostPackage().startsWith("com.meituan");
    }

    private static String hostPackage() {
        Context context = DPApplication.instance();
        // Without an application instance neither prefix matches, so isDP and isMT both return
        // false.
        return context == null ? "" : context.getPackageName();
    }

    public static boolean isPad(Context context) {
        // A device counts as a tablet when it is at least 600 dp on its smallest side or reports a
        // large or extra-large screen layout.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600
                || (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * "#RRGGBB" or "#AARRGGBB"; Integer.MAX_VALUE for anything else.
     */
    public static int parseColor(String color) {
        // Callers compare the result against Integer.MAX_VALUE to detect a failed parse, as
        // parseColorDrawable and createGradientDrawable do.
        return ColorUtils.parseColorOrDefault(color, Integer.MAX_VALUE);
    }

    public static ColorDrawable parseColorDrawable(String color) {
        int value = parseColor(color);
        return value == Integer.MAX_VALUE ? null : new ColorDrawable(value);
    }

    /**
     * The JSON object of an event's parameters; an empty one when they are not JSON.
     */
    public static JSONObject strToEventParams(String params) {
        try {
            // Null or empty text skips parsing and also gives an empty object.
            return TextUtils.isEmpty(params) ? new JSONObject() : new JSONObject(params);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
