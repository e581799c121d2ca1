/*
 * Default ConsoleListener whose handler returns false, reporting every console message as
 * unhandled.
 */
package com.sankuai.meituan.android.knb.callback;

import android.webkit.ConsoleMessage;

public abstract class BaseConsoleListener implements ConsoleListener {
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }
}
