// Stand-in for the JS bridge SDK's router: finds the command for a page message.
package com.meituan.android.jsbridge;

import java.util.List;

public interface JsRouter {
    JsHandler route(JsMessage message);

    void register(JsHandlerFactory factory);

    List<JsHandlerFactory.Info> getHandlerInfos();
}
