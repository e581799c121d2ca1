/*
 * Forwards script log calls to PicassoModuleLogger under the module name "moduleLog", but only
 * while PicassoManager reports debug mode. Each call fills one PMDebugModel kept per module
 * instance and passes it to the logger; the callback is never invoked.
 */
package com.dianping.picassomodule.module;

import com.dianping.picasso.PicassoManager;
import com.dianping.picassocontroller.annotation.PicassoMethod;
import com.dianping.picassocontroller.annotation.PicassoModule;
import com.dianping.picassocontroller.bridge.CallbackResponder;
import com.dianping.picassocontroller.vc.PicassoHost;
import com.dianping.picassomodule.PicassoAgent;
import com.dianping.picassomodule.debug.PMDebugModel;
import com.dianping.picassomodule.debug.PicassoModuleLogger;
import com.dianping.picassomodule.protocols.PicassoModuleHostInterface;

import org.json.JSONObject;

@PicassoModule(name = "moduleLog",jsonArgument=true)
public class PMLogModule {

    /**
     * This one model is reused across calls, so a field that a call does not set keeps its value
     * from the previous call.
     */
    private PMDebugModel model = new PMDebugModel();

    @PicassoMethod
    public void log(PicassoHost host, JSONObject argv, CallbackResponder calback){
        if (PicassoManager.isDebuggable()) {
            // Title and data both hold the pretty-printed argument.
            model.title = PicassoModuleLogger.prettyJsonString(argv.toString());
            model.moduleID = host.getHostId();
            model.type = "log";
            // Every entry has type "log" and code 200.
            model.code = 200;

            // The cast to PicassoModuleHostInterface is unconditional, so in debug mode any other
            // host throws. moduleName is set only for a PicassoAgent, and otherwise it keeps its
            // earlier value.
            if (((PicassoModuleHostInterface) host).getHoloAgent() instanceof PicassoAgent) {
                model.moduleName = ((PicassoModuleHostInterface) host).getHoloAgent().getHostName();
            }
            model.data = PicassoModuleLogger.prettyJsonString(argv.toString());

            PicassoModuleLogger.getInstance().log(model);
        }
    }
}
