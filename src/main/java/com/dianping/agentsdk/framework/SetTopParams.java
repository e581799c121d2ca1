package com.dianping.agentsdk.framework;

/**
 * How a view that sticks to the top is placed: its distance below the views stuck above it.
 */
public class SetTopParams {
    public int offset;

    public SetTopParams(int offset) {
        this.offset = offset;
    }
}
