/*
 * Supplies the Picasso view controller acting as host and accepts the HoloAgent it should use.
 */
package com.dianping.picassomodule.protocols;

import com.dianping.agentsdk.agent.HoloAgent;
import com.dianping.picassocontroller.vc.PicassoViewController;

public interface PicassoAgentProvider {

    PicassoViewController getHost();
    void setHoloAgent(HoloAgent holoAgent);
}
