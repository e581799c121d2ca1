package com.dianping.shield;

/**
 * Marks a module's agent map class.
 */
public interface ShieldMappingInterface {
}
