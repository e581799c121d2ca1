package com.dianping.shield.component.utils;

/**
 * Holds inset values for the four sides.
 */
public class Insets {
    /** Padding on the left side. */
    public int left;
    
    /** Padding on the top side. */
    public int top;
    
    /** Padding on the right side. */
    public int right;
    
    /** Padding on the bottom side. */
    public int bottom;
}
