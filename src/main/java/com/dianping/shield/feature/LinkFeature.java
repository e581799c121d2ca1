package com.dianping.shield.feature;

import com.dianping.agentsdk.framework.LinkType;

/**
 * Whether each section joins the section before and after it.
 */
public interface LinkFeature {
    LinkType.Previous linkPrevious(int sectionIndex);

    LinkType.Next linkNext(int sectionIndex);
}
