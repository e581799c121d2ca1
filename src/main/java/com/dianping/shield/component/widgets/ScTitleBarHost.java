/*
 * Lets a page toggle title bar transparency and expose its ScTitleBar.
 */
package com.dianping.shield.component.widgets;

public interface ScTitleBarHost {

    void setIsTransparentTitleBar(boolean transparentTitleBar);

    ScTitleBar getScTitleBar();
}
