/*
 * Lets JS open an in-app page by URL or close the current Picasso view controller.
 */
package com.dianping.picassomodule.module;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dianping.picassocontroller.annotation.JsMethod;
import com.dianping.picassocontroller.annotation.JsModule;
import com.dianping.picassocontroller.bridge.CallbackResponder;
import com.dianping.picassocontroller.vc.PicassoHost;
import com.dianping.picassocontroller.vc.PicassoViewController;

import org.json.JSONObject;

@JsModule(name = "moduleNavigator", stateless = true)
public class PMNavigatorModule {

    @JsMethod
    public void navigateTo(final PicassoHost host, final JSONObject jsonObject, final CallbackResponder callback) {
        ((PicassoViewController)host).postOnUIThread(new Runnable(){
            @Override
            public void run() {
                // An empty url is ignored, and the callback is not invoked in either case.
                if (!TextUtils.isEmpty(jsonObject.optString("url"))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(jsonObject.optString("url")));
                    // NEW_TASK is needed because the host context may not be an Activity.
                    // setPackage limits resolution to activities of this app.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setPackage(host.getContext().getPackageName());
                    Context context = host.getContext();
                    context.startActivity(intent);
                }
            }
        });

    }

    /**
     * pop finishes the controller at once on the calling thread, without posting to the UI thread
     * and without answering the callback.
     */
    @JsMethod
    public void pop(final PicassoHost host, final JSONObject argument, final CallbackResponder callback) {
        ((PicassoViewController)host).finish();
    }
}
