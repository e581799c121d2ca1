/*
 * Routes JS painting calls to the host wrapper type they target and forwards JS events to the
 * native host. Each painting method checks that the host is the matching wrapper, posts the
 * painting to the UI thread, and then records a debug "render" entry. A host of any other type is
 * silently ignored. None of the methods answer the JS callback.
 */
package com.dianping.picassomodule.module;

import com.dianping.picasso.PicassoManager;
import com.dianping.picassocontroller.annotation.JsMethod;
import com.dianping.picassocontroller.annotation.JsModule;
import com.dianping.picassocontroller.bridge.CallbackResponder;
import com.dianping.picassocontroller.vc.PicassoHost;
import com.dianping.picassocontroller.vc.PicassoViewController;
import com.dianping.picassomodule.PicassoAgent;
import com.dianping.picassomodule.debug.PMDebugModel;
import com.dianping.picassomodule.debug.PicassoModuleLogger;
import com.dianping.picassomodule.protocols.PicassoModuleHostInterface;
import com.dianping.picassomodule.utils.PMContainerHostWrapper;
import com.dianping.picassomodule.utils.PMFragmentHostWrapper;
import com.dianping.picassomodule.utils.PMHostWrapper;
import com.dianping.picassomodule.utils.PMScrollTabHostWrapper;
import com.dianping.picassomodule.utils.PMTabHostWrapper;

import org.json.JSONObject;

/**
 * 绘制相关
 */
@JsModule(name = "modulePainting", stateless = true)
public class PMPicassoModule {

    /**
     * module 内绘制
     */
    @JsMethod
    public void painting(final PicassoHost host, final JSONObject argument, final CallbackResponder callback) {
        // Only plain module hosts are painted here; tab, container and modules-VC hosts each have
        // their own method.
        if (host instanceof PMHostWrapper) {
            ((PicassoViewController) host).postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    ((PMHostWrapper) host).painting(argument);
                    // Logging follows painting in the same posted task, so the debug entry is
                    // written only after painting returns without throwing.
                    log(argument, host);
                }
            });
        }
    }


    /**
     * Tab 绘制
     */
    @JsMethod
    public void paintingTab(final PicassoHost host, final JSONObject argument, final CallbackResponder callback) {
        // Both tab wrapper types share this entry point and paint the same argument;
        // PMTabHostWrapper is checked first.
        if (host instanceof PMTabHostWrapper) {
            ((PicassoViewController) host).postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    ((PMTabHostWrapper) host).painting(argument);
                    log(argument, host);
                }
            });
        } else if (host instanceof PMScrollTabHostWrapper){
            ((PicassoViewController) host).postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    ((PMScrollTabHostWrapper) host).painting(argument);
                    log(argument, host);
                }
            });
        }
    }

    /**
     * container 绘制
     */
    @JsMethod
    public void paintingContainer(final PicassoHost host, final JSONObject argument, final CallbackResponder callback) {
        // Only PMContainerHostWrapper hosts are painted here.
        if (host instanceof PMContainerHostWrapper) {
            ((PicassoViewController) host).postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    ((PMContainerHostWrapper) host).painting(argument);
                    log(argument, host);
                }
            });
        }

    }


    /**
     * modulesVC 绘制
     */
    @JsMethod
    public void paintingModulesVC(final PicassoHost host, final JSONObject argument, final CallbackResponder callback) {
        // Only PMFragmentHostWrapper hosts are painted here.
        if (host instanceof PMFragmentHostWrapper) {
            ((PicassoViewController) host).postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    ((PMFragmentHostWrapper) host).painting(argument);
                    log(argument, host);
                }
            });
        }
    }

    /**
     * sendEvent 向原生发送事件
     */
    @JsMethod
    public void sendEvent(final PicassoHost host, final JSONObject argument, final CallbackResponder callback) {
        // Any PicassoModuleHostInterface host may receive events, and unlike painting, nothing is
        // logged.
        if (host instanceof PicassoModuleHostInterface) {
            ((PicassoViewController) host).postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    ((PicassoModuleHostInterface) host).sendEvent(argument);
                }
            });
        }
    }

    /**
     * Runs only in debuggable builds. Title and data both hold the pretty-printed painting
     * argument, and code is fixed at 200. moduleName is set only when the HoloAgent is a
     * PicassoAgent and otherwise keeps PMDebugModel's default.
     */
    private void log(JSONObject argument, PicassoHost host ){
        if(PicassoManager.isDebuggable()) {
            PMDebugModel model = new PMDebugModel();
            model.title = PicassoModuleLogger.prettyJsonString(argument.toString());
            model.moduleID = host.getHostId();
            model.type = "render";
            model.code = 200 ;
            if (((PicassoModuleHostInterface)host).getHoloAgent() instanceof PicassoAgent){
                model.moduleName = ((PicassoModuleHostInterface)host).getHoloAgent().getHostName() ;
            }
            model.data = PicassoModuleLogger.prettyJsonString(argument.toString());
            PicassoModuleLogger.getInstance().log(model);
        }
    }
}
