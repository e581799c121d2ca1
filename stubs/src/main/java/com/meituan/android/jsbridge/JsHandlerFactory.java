// Stand-in for the MTNB bridge library's handler factory: one bridge module that makes a handler for each call it knows.
package com.meituan.android.jsbridge;

public interface JsHandlerFactory {
    boolean canHandle(JsMessage message);

    JsHandler create(JsMessage message);

    Info getInfo();

    class Info {
        public final String business;
        public final String module;
        public final String version;

        public Info(String business, String module, String version) {
            this.business = business;
            this.module = module;
            this.version = version;
        }
    }
}
