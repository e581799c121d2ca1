/*
 * Closes only the view when isCloseViewOnly is 1; any other or missing value finishes the page.
 */
package com.dianping.titans.js.handlers;

public class CloseViewHandler extends BaseJsHandler {
    @Override
    public void exec() {
        if (jsBean().argsJson.optInt("isCloseViewOnly") == 1) {
            jsHost().closeView();
        } else {
            jsHost().finishPage();
        }
    }
}
