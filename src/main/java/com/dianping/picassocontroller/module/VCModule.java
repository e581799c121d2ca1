/*
 * Native module "vc" that receives its argument as a JSONObject and forwards it unchanged, on the
 * UI thread, to the host's sendMessage.
 */
package com.dianping.picassocontroller.module;

import com.dianping.picassocontroller.annotation.PicassoMethod;
import com.dianping.picassocontroller.annotation.PicassoModule;
import com.dianping.picassocontroller.vc.PicassoHost;
import com.dianping.picassocontroller.vc.PicassoHostController;

import org.json.JSONObject;

/**
 * Lets a VC view's script send a message to the page that shows the view.
 */
@PicassoModule(name = "vc", jsonArgument = true)
public class VCModule {

    @PicassoMethod
    public void sendMsg(final PicassoHost host, final JSONObject msg) {
        // Any other kind of host drops the message, and the script gets undefined back either way.
        if (host instanceof PicassoHostController) {
            ((PicassoHostController) host).postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    ((PicassoHostController) host).sendMessage(msg);
                }
            });
        }
    }
}
