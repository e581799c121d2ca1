package com.dianping.shield.feature;

import com.dianping.agentsdk.framework.SetTopParams;

/**
 * Marks an agent's sections that stick to the top, with their placement.
 */
public interface AgentTopFeature {
    boolean isTopView(int sectionIndex);

    SetTopParams getSetTopParams(int sectionIndex);
}
