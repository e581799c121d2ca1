/*
 * Four margin values that each start at DEFAULT_VALUE.
 */
package com.dianping.picassomodule.objects;

public class Margin {
    /**
     * Integer.MIN_VALUE, so a side still holding it was never assigned.
     */
    public static final int DEFAULT_VALUE = Integer.MIN_VALUE;
    public int left = DEFAULT_VALUE;
    public int right = DEFAULT_VALUE;
    public int top = DEFAULT_VALUE;
    public int bottom = DEFAULT_VALUE;
}
