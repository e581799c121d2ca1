package com.dianping.agentsdk.framework;

/**
 * One part of an agent's child-agent config; only parts that should show are used.
 */
public interface AgentConfig {
    boolean shouldShow();
}
