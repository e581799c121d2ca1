/*
 * Exposes setTimeout, setInterval and clearTimer to JavaScript as the "timer" module, scheduling
 * through the host's timer map when the host is a BaseHost. The returned callback id is the key a
 * later clearTimer passes back as handleId.
 */
package com.dianping.quakerbird.controller.module;

import android.support.annotation.Keep;

import com.dianping.quakerbird.controller.annotation.Module;
import com.dianping.quakerbird.controller.annotation.ModuleArgument;
import com.dianping.quakerbird.controller.annotation.ModuleMethod;
import com.dianping.quakerbird.controller.callback.JsCallback;
import com.dianping.quakerbird.controller.host.BaseHost;
import com.dianping.quakerbird.controller.host.JsHost;

@Module(name = "timer")
@Keep
public class TimerModule {
    @ModuleMethod(name = "setTimeout")
    @Keep
    public String setTimeout(JsHost host, TimerArgument time, JsCallback handle) {
        if (host instanceof BaseHost) {
            ((BaseHost) host).postTimer(time.time, handle, false);
        }
        // The id is returned even when the host is not a BaseHost and nothing was scheduled.
        return handle.getId();
    }

    @ModuleMethod(name = "setInterval")
    @Keep
    public String setInterval(JsHost host, TimerArgument time, JsCallback handle) {
        if (host instanceof BaseHost) {
            ((BaseHost) host).postTimer(time.time, handle, true);
        }
        return handle.getId();
    }

    /**
     * 清除计时器
     */
    @ModuleMethod(name = "clearTimer")
    @Keep
    public void clearTimer(JsHost host, TimerArgument time, JsCallback handle) {
        // Only handleId is read here; the time value and the callback handle are ignored.
        if (host instanceof BaseHost) {
            ((BaseHost) host).cancelTimer(time.handleId);
        }
    }

    @ModuleArgument
    @Keep
    public static class TimerArgument {
        /**
         * Delay in milliseconds, passed straight to sendMessageDelayed; for intervals it is also
         * the gap between ticks.
         */
        public long time;
        public String handleId;
    }
}
