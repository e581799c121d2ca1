// Stand-in for the bridge SDK's module: a named group of commands.
package com.meituan.android.bridge;

public interface JsHandler {
    interface ResultListener {
        void onResult(JsMessage message);
    }

    String getName();

    void registerCommands();
}
