/*
 * Stops sound through the shared SoundPlayer and always answers the page.
 */
package com.dianping.base.web.js;

import com.dianping.helper.Logger;
import com.dianping.helper.SoundPlayer;
import com.dianping.titans.js.handlers.BaseJsHandler;

public class StopMusicJsHandler extends BaseJsHandler {
    @Override
    public void exec() {
        try {
            SoundPlayer.getInstance().stop();
        } catch(Exception excp) {
        	Logger.error(excp.getLocalizedMessage());
        }
        // Sent even when stopping threw, so the page always receives a reply.
        jsCallback();
    }
}
