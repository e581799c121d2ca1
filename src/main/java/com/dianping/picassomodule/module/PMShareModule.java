/*
 * Exposes two share calls to Picasso JS as the singleton module "moduleShare". Both post to the
 * host's UI thread, read type, title, desc, url, image and animated from the request, and hand
 * them to the ShareManager singleton. They answer the JS callback when ShareManager reports back
 * through its ShareListener. share also binds a capture provider on the host fragment first, when
 * the host is a module host and "animated" is true.
 */
package com.dianping.picassomodule.module;

import com.dianping.agentsdk.agent.HoloAgent;
import com.dianping.picassocontroller.annotation.JSMethod;
import com.dianping.picassocontroller.annotation.JSModule;
import com.dianping.picassocontroller.bridge.CallbackResponder;
import com.dianping.picassocontroller.vc.PicassoHost;
import com.dianping.picassocontroller.vc.PicassoViewController;
import com.dianping.picassomodule.protocols.PicassoModuleHostInterface;
import com.dianping.picassomodule.utils.PMConstant;
import com.dianping.picassomodule.utils.ShareListener;
import com.dianping.picassomodule.utils.ShareManager;
import com.dianping.portal.feature.CaptureProviderBinder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享
 */
@JSModule(name = "moduleShare", singleton = true)
public class PMShareModule {

    @JSMethod
    public void share(final PicassoHost host, final JSONObject jsonObject, final CallbackResponder callback) {
        ((PicassoViewController)host).postOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Stays false for hosts that are not PicassoModuleHostInterface, so those hosts
                // share with capture off whatever "animated" says.
                boolean isCanCapture = false;
                if (host instanceof PicassoModuleHostInterface) {
                    HoloAgent agent = ((PicassoModuleHostInterface)host).getHoloAgent();
                    isCanCapture = jsonObject.optBoolean("animated");
                    // Binding needs all three: a non-null agent, "animated" true, and a host
                    // fragment that implements CaptureProviderBinder. It runs before the
                    // ShareManager call below.
                    if (agent != null && isCanCapture && (agent.getHostFragment() instanceof CaptureProviderBinder)) {
                        ((CaptureProviderBinder)agent.getHostFragment()).bindCaptureProvider();
                    }
                }
                // Missing fields fall back to the opt defaults: type 0, empty strings, and false
                // for animated. directShare passes true where this call passes false.
                ShareManager.getInstance().share(host.getContext(), jsonObject.optInt("type"), jsonObject.optString("title"), jsonObject.optString("desc"), jsonObject.optString("url"), jsonObject.optString("image"), false, isCanCapture, new ShareListener() {
                    @Override
                    public void onShare(int shareType, PMConstant.ShareResultStatus status, String errorString) {
                        JSONObject returnObj = new JSONObject();
                        try {
                            returnObj.put("type", shareType);
                            // The status is sent as the enum's ordinal, so reordering the
                            // PMConstant.ShareResultStatus constants changes the numbers JS
                            // receives.
                            returnObj.put("status", status.ordinal());
                            // org.json's put with a null value removes the key, so a null
                            // errorString leaves only type and status in the reply.
                            returnObj.put("errorString", errorString);

                            // Every listener result goes through onSuccess, failed shares
                            // included; JS must read "status" to tell the outcome.
                            callback.onSuccess(returnObj);
                        } catch (JSONException e) {
                        }
                    }
                });
            }
        });
    }

    //直接分享
    @JSMethod
    public void directShare(final PicassoHost host, final JSONObject jsonObject, final CallbackResponder callback) {
        ((PicassoViewController)host).postOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Unlike share, "animated" is passed straight through as the capture flag, with no
                // host check and no capture provider binding.
                ShareManager.getInstance().share(host.getContext(), jsonObject.optInt("type"), jsonObject.optString("title"), jsonObject.optString("desc"), jsonObject.optString("url"), jsonObject.optString("image"), true, jsonObject.optBoolean("animated"), new ShareListener() {
                    @Override
                    public void onShare(int shareType, PMConstant.ShareResultStatus status, String errorString) {
                        JSONObject returnObj = new JSONObject();
                        try {
                            returnObj.put("type", shareType);
                            returnObj.put("status", status.ordinal());
                            returnObj.put("errorString", errorString);

                            // The reply has the same shape as in share: type, status ordinal and
                            // errorString.
                            callback.onSuccess(returnObj);
                        } catch (JSONException e) {
                        }
                    }
                });
            }
        });
    }
}
