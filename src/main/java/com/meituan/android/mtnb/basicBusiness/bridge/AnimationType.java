/*
 * Animation names a page may pass to open and close; CloseRequest maps each one to its opposite
 * when closing.
 */
package com.meituan.android.mtnb.basicBusiness.bridge;

public interface AnimationType {

    String SLIDE_LEFT = "slideLeft";

    String SLIDE_RIGHT = "slideRight";

    String SLIDE_UP = "slideUp";

    String SLIDE_DOWN = "slideDown";

    String FADE_IN = "fadeIn";

    String FADE_OUT = "fadeOut";

}
