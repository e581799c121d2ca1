/*
 * Opens a URL as a popup page and lets JS close it again. popup packs the JS layout options into
 * Intent extras, converting each size from dp to px, and the receiving activity reads them by key.
 * dismiss and dismissAndNavigateTo finish the host Activity, and the latter then opens a new
 * in-app page.
 */
package com.dianping.picassomodule.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.dianping.picassocontroller.annotation.JsMethod;
import com.dianping.picassocontroller.annotation.JsModule;
import com.dianping.picassocontroller.bridge.CallbackResponder;
import com.dianping.picassocontroller.vc.PicassoHost;
import com.dianping.picassocontroller.vc.PicassoViewController;
import com.dianping.picassomodule.dialog.PMDialogUtils;
import com.dianping.util.ScreenUtils;

import org.json.JSONObject;

@JsModule(name = "modulePopup", stateless = true)
@Keep
public class PMPopupModule {

    /**
     * popup接口,打开url对应的弹出页面
     *
     * @param host picasso的host，包括context和PicassoViewController
     * @param args 参数
     */
    @JsMethod(name = "popup")
    @Keep
    public void popup(PicassoHost host, JSONObject args, CallbackResponder callback) {
        // popup runs on the calling thread rather than being posted to the UI thread. An empty url
        // does nothing, and the callback is not answered.
        String path = args.optString("url");
        if (!TextUtils.isEmpty(path)) {
            Context context = host.getContext();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
            // type defaults to -1 when absent, and only a positive type triggers the enter
            // animation below.
            intent.putExtra("type", args.optInt("type", -1));
            intent.putExtra("finish_on_touch_outside", args.optBoolean("clickMaskToDismiss", false));

            // direction defaults to 0. It is passed both as an extra and to PMDialogUtils to pick
            // the enter animation resource.
            int direction = args.optInt("direction");
            intent.putExtra("anim_direction", direction);

            // Heights are sent only when positive, so 0 or a missing value leaves the extra unset.
            // For example, maxHeight 300 is sent as 300dp converted to px.
            int maxHeight = args.optInt("maxHeight", -1);
            if (maxHeight > 0) {
                intent.putExtra("max_height", ScreenUtils.dip2px(context, maxHeight));
            }
            int minHeight = args.optInt("minHeight", -1);
            if (minHeight > 0) {
                intent.putExtra("min_height", ScreenUtils.dip2px(context, minHeight));
            }

            setRadius(context, intent, args);

            // Unlike heights, margins accept 0. Only a missing or negative value (default -1)
            // leaves a side unset, and margins are converted using the application context.
            JSONObject margin = args.optJSONObject("margin");
            if (null != margin) {
                int leftMargin = margin.optInt("leftMargin", -1);
                if (leftMargin >= 0) {
                    intent.putExtra("space_left", ScreenUtils.dip2px(context.getApplicationContext(), leftMargin));
                }
                int topMargin = margin.optInt("topMargin", -1);
                if (topMargin >= 0) {
                    intent.putExtra("space_top", ScreenUtils.dip2px(context.getApplicationContext(), topMargin));
                }
                int rightMargin = margin.optInt("rightMargin", -1);
                if (rightMargin >= 0) {
                    intent.putExtra("space_right", ScreenUtils.dip2px(context.getApplicationContext(), rightMargin));
                }
                int bottomMargin = margin.optInt("bottomMargin", -1);
                if (bottomMargin >= 0) {
                    intent.putExtra("space_bottom", ScreenUtils.dip2px(context.getApplicationContext(), bottomMargin));
                }
            }

            context.startActivity(intent);
            // The override follows startActivity so that it replaces this launch's transition; the
            // exit animation is set to none (0).
            if (context instanceof Activity && args.optInt("type", -1) > 0) {
                ((Activity) context).overridePendingTransition(PMDialogUtils.getInAnimRes(direction), 0);
            }
            // Success carries no payload and only means that the activity start was requested.
            callback.onSuccess(null);
        }
    }

    /**
     * cornerRadius is either a number applied to all corners or an object that chooses which
     * corners get a radius.
     */
    private static void setRadius(Context context, Intent intent, JSONObject args) {
        Object cornerRadius = args.opt("cornerRadius");
        // Only an Integer value selects the uniform radius: 8 gives corner_radius of 8dp in px. A
        // value of 8.5 is neither an Integer nor an object, so it sets no radius extra at all.
        if ((cornerRadius instanceof Integer)) {
            intent.putExtra("corner_radius", ScreenUtils.dip2px(context, args.optInt("cornerRadius")));
        } else {
            // Object form: radius goes with four corner flags that each default to false, so
            // {"radius":12} sends the radius with all four flags false.
            JSONObject radiusObj = args.optJSONObject("cornerRadius");
            if (radiusObj != null) {
                intent.putExtra("custom_corner_radius", ScreenUtils.dip2px(context, radiusObj.optInt("radius")));
                intent.putExtra("top_left_corners", radiusObj.optBoolean("leftTop", false));
                intent.putExtra("top_right_corners", radiusObj.optBoolean("rightTop", false));
                intent.putExtra("bottom_right_corners", radiusObj.optBoolean("rightBottom", false));
                intent.putExtra("bottom_left_corners", radiusObj.optBoolean("leftBottom", false));
            }
        }
    }

    /**
     * dismiss接口，关闭当前Activity
     *
     * @param host picasso控制器及对应context
     */
    @JsMethod(name = "dismiss")
    @Keep
    public void dismiss(PicassoHost host) {
        // dismiss finishes only when the host context is an Activity, runs on the calling thread
        // and never calls back.
        Context context = host.getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * dismissAndNavigateTo接口，关闭当前Activity并且跳转到对应的url页面
     *
     * @param host     picasso控制器及对应context
     * @param argument 参数
     */
    @JsMethod(name = "dismissAndNavigateTo")
    @Keep
    public void dismissAndNavigateTo(final PicassoHost host, final JSONObject argument) {
        ((PicassoViewController) host).postOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The current Activity is finished before the new page is started. A non-Activity
                // context is left open, but navigation still happens.
                Context context = host.getContext();
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
                if (!TextUtils.isEmpty(argument.optString("url"))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(argument.optString("url")));
                    // Same launch rules as moduleNavigator's navigateTo: NEW_TASK for a context
                    // that may not be an Activity, and resolution limited to this app's package.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setPackage(host.getContext().getPackageName());
                    host.getContext().startActivity(intent);
                }
            }
        });
    }

}
