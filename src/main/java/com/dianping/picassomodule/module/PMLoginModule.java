/*
 * Makes sure the user is logged in before a Picasso script goes on, under the module name
 * "moduleLogin". On the UI thread, an agent that is already logged in gets success at once.
 * Otherwise the host is asked to open login, and the whiteboard key "qm_login" is subscribed. The
 * first Boolean message on that key becomes success or fail, after which the subscription is
 * dropped on the main looper.
 */
package com.dianping.picassomodule.module;

import android.os.Handler;
import android.text.TextUtils;

import com.dianping.agentsdk.agent.HoloAgent;
import com.dianping.agentsdk.framework.AgentDataHub;
import com.dianping.picassocontroller.annotation.PicassoMethod;
import com.dianping.picassocontroller.annotation.PicassoModule;
import com.dianping.picassocontroller.bridge.CallbackResponder;
import com.dianping.picassocontroller.vc.PicassoHost;
import com.dianping.picassocontroller.vc.PicassoViewController;
import com.dianping.picassomodule.protocols.PicassoModuleHostInterface;

import org.json.JSONObject;

@PicassoModule(name = "moduleLogin",jsonArgument = true)
public class PMLoginModule {
    /**
     * Holds the id of the most recent subscription; each login call that subscribes overwrites it.
     */
    private String handleId;

    @PicassoMethod
    public void login(final PicassoHost host, final JSONObject arg, final CallbackResponder calback){
        final PicassoViewController controller = (PicassoViewController) host;
        controller.postOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (host instanceof PicassoModuleHostInterface){
                    final HoloAgent holoAgent = ((PicassoModuleHostInterface) host).getHoloAgent();
                    // A host that is not a module host, or a null agent, leads to no callback.
                    if (holoAgent != null) {
                        if (holoAgent.isLogined()) {
                            calback.onSuccess(new JSONObject());
                        } else {
                            ((PicassoModuleHostInterface) host).gotoLogin();
                            // The one-element array lets the anonymous handler read an id that is
                            // assigned only after request returns, since captured locals must be
                            // effectively final.
                            final String[] ownId = new String[1];
                            handleId = ownId[0] = holoAgent.getWhiteBoard().request("qm_login", new AgentDataHub.MessageHandler() {
                                @Override
                                public Object handleMessage(Object msgObj) {
                                    // Messages that are not Boolean are ignored and keep the
                                    // subscription alive for a later message.
                                    if (msgObj instanceof Boolean) {
                                        if ((Boolean) msgObj) {
                                            calback.onSuccess(new JSONObject());
                                        } else {
                                            calback.onFail(null);
                                        }
                                        // The unsubscribe runs later on the main thread, after
                                        // handleMessage has returned, and uses this call's own id
                                        // instead of the shared handleId field.
                                        new Handler(holoAgent.getHostFragment().getActivity().getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // ownId names the subscription this call created.
                                                if (holoAgent != null && !TextUtils.isEmpty(ownId[0])) {
                                                    holoAgent.getWhiteBoard().unsubscribeAll(ownId[0]);
                                                }
                                            }
                                        });
                                    }
                                    return null;
                                }
                            });
                        }
                    }
                }
            }
        });
    }
}
