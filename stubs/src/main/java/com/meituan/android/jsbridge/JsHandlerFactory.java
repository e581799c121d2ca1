// Stand-in for the JS bridge SDK's command factory: which messages it takes and the command for one.
package com.meituan.android.jsbridge;

public interface JsHandlerFactory {
    class Info {
        public String name;
        public String version;
    }

    boolean canHandle(JsMessage message);

    JsHandler create(JsMessage message);

    Info getInfo();
}
