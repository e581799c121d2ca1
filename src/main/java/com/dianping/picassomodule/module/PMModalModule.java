/*
 * Shows a toast requested by JS, placed according to a position string. It acts only for
 * PMHostWrapper hosts whose HoloAgent is a PicassoAgent, and it never calls the JS callback.
 */
package com.dianping.picassomodule.module;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import com.dianping.picassocontroller.annotation.JsMethod;
import com.dianping.picassocontroller.annotation.JsModule;
import com.dianping.picassocontroller.bridge.CallbackResponder;
import com.dianping.picassocontroller.vc.PicassoHost;
import com.dianping.picassocontroller.vc.PicassoViewController;
import com.dianping.picassomodule.PicassoAgent;
import com.dianping.picassomodule.utils.PMHostWrapper;
import com.dianping.picassomodule.widget.PMDialog;
import com.sankuai.meituan.android.ui.widget.ToastView;

import org.json.JSONObject;

/**
 * modal相关的方法
 */
@JsModule(name = "moduleModal", stateless = true)
public class PMModalModule {

    /**
     * 吐司
     */
    @JsMethod
    public void toast(final PicassoHost host, final JSONObject args, final CallbackResponder callback) {
        if (host instanceof PMHostWrapper) {
            ((PicassoViewController)host).postOnUIThread(new Runnable(){
                @Override
                public void run() {
                    ToastView toast;
                    // When the agent has a PMDialog, the toast is built on that dialog; otherwise
                    // it is built on the host context, which must then be an Activity.
                    PMDialog pmDialog = ((PicassoAgent)((PMHostWrapper)host).getHoloAgent()).pmDialog;
                    if (pmDialog != null) {
                        toast = new ToastView(pmDialog,
                                args.optString("message"),
                                args.optInt("duration"))
                                .setGravity(getToastGravity(args.optString("position")));
                    } else {
                        Context context = host.getContext();
                        toast = new ToastView((Activity)context,
                                args.optString("message"),
                                args.optInt("duration"))
                                .setGravity(getToastGravity(args.optString("position")));
                    }
                    // Top and bottom toasts are pushed 50dp in from their screen edge, and center
                    // toasts get no margin. An unknown position gets bottom gravity but no margin.
                    if ("top".equals(args.optString("position"))) {
                        toast.setMargins(0, ToastView.dpToPx(host.getContext(), 50.0F), 0, 0);
                    } else if ("bottom".equals(args.optString("position"))){
                        toast.setMargins(0, 0, 0, ToastView.dpToPx(host.getContext(), 50.0F));
                    }
                    toast.show();
                }
            });
        }
    }

    /**
     * Maps "center" to CENTER and "top" to TOP with horizontal centering. Anything else, including
     * "bottom", an empty string or an unknown value, falls back to BOTTOM with horizontal
     * centering.
     */
    private int getToastGravity(String position) {
        if (!TextUtils.isEmpty(position)) {
            if (position.equals("center")) {
                return Gravity.CENTER;
            } else if (position.equals("top")) {
                return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            }
        }
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }
}
