// Stand-in for the MTNB bridge library's router: the registered modules and the lookup of a call's handler.
package com.meituan.android.jsbridge;

import java.util.List;

public interface JsRouter {
    List<JsHandlerFactory.Info> getHandlerInfos();

    JsHandler route(JsMessage message);

    void register(JsHandlerFactory factory);
}
