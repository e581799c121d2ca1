package com.dianping.agentsdk.framework;

/**
 * Whether a section joins the one before or after it, with no gap between them.
 */
public class LinkType {
    public enum Previous {
        DEFAULT, LINK_TO_PREVIOUS, DISABLE_LINK_TO_PREVIOUS
    }

    public enum Next {
        DEFAULT, LINK_TO_NEXT, DISABLE_LINK_TO_NEXT
    }
}
