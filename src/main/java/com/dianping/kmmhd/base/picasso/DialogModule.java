/*
 * Lets Picasso pages open and close pop-up screens. popup turns the page's DialogArgument into a
 * VIEW intent for its url, carrying style, animation and margin extras, starts it from the host's
 * context and reports success at once. dismiss finishes the host when it is an Activity, and
 * dismissAndPopup runs dismiss and then popup.
 */
package com.dianping.kmmhd.base.picasso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Keep;

import com.dianping.kmmhd.base.ui.activity.BaseDialogActivity;
import com.dianping.picassocontroller.annotation.ExportMethod;
import com.dianping.picassocontroller.annotation.ExportModule;
import com.dianping.picassocontroller.registry.TypeMarker;
import com.dianping.picassocontroller.bridge.CallbackResponder;
import com.dianping.picassocontroller.vc.PicassoHost;
import com.dianping.util.ScreenUtils;

@ExportModule(name = "kmmhdModulePopup")
@Keep
public class DialogModule {
    @ExportMethod(name = "popup")
    @Keep
    public void popup(PicassoHost host, DialogArgument argument, CallbackResponder responder) {
        // The url alone picks the target screen through intent resolution; the other fields only
        // travel as extras.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(argument.url));
        intent.putExtra("type", argument.type);
        intent.putExtra("anim_direction", argument.direction);
        intent.putExtra("finish_on_touch_outside", argument.clickMaskToDismiss);
        intent.putExtra("has_corners", argument.conerRadius);
        Context context = host.getContext();

        // Margins arrive in dp and are sent as pixels; for example, 16 dp at density 2 becomes 32
        // px. With no margin object, no space extras are added.
        DialogMargin margin = argument.margin;
        if (margin != null) {
            intent.putExtra("space_left", ScreenUtils.dip2px(context.getApplicationContext(), margin.leftMargin));
            intent.putExtra("space_top", ScreenUtils.dip2px(context.getApplicationContext(), margin.topMargin));
            intent.putExtra("space_right", ScreenUtils.dip2px(context.getApplicationContext(), margin.rightMargin));
            intent.putExtra("space_bottom", ScreenUtils.dip2px(context.getApplicationContext(), margin.bottomMargin));
        }

        context.startActivity(intent);
        // Only an Activity can override its transition; the pop-up enters with the animation for
        // its direction, and the host gets no exit animation (0).
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(BaseDialogActivity.getInAnimRes(argument.direction), 0);
        }

        // Called with null right after the start, so the page learns only that the pop-up was
        // launched, not how it ends.
        responder.onSuccess(null);
    }

    @ExportMethod(name = "dismiss")
    @Keep
    public void dismiss(PicassoHost host) {
        Context context = host.getContext();
        // A host that is not an Activity has nothing to finish, so the call does nothing.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @ExportMethod(name = "dismissToRoot")
    @Keep
    public void dismissToRoot(PicassoHost host, DialogArgument argument, CallbackResponder responder) {
    }

    @ExportMethod(name = "dismissToRootAndPopup")
    @Keep
    public void dismissToRootAndPopup(PicassoHost host, DialogArgument argument, CallbackResponder responder) {
    }

    @ExportMethod(name = "dismissAndPopup")
    @Keep
    public void dismissAndPopup(PicassoHost host, DialogArgument argument, CallbackResponder responder) {
        // finish only schedules the host to close, so its context can still start the next pop-up
        // right after.
        dismiss(host);
        popup(host, argument, responder);
    }

    /**
     * Filled from the page's arguments by field name; conerRadius is passed on as the has_corners
     * extra.
     */
    @TypeMarker
    @Keep
    public static class DialogArgument {
        public String url;
        public int type;
        public int direction;
        public boolean clickMaskToDismiss;
        public boolean conerRadius;
        public DialogMargin margin;
    }

    @TypeMarker
    @Keep
    public static class DialogMargin {
        public int leftMargin;
        public int topMargin;
        public int rightMargin;
        public int bottomMargin;
    }
}
