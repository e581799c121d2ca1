/*
 * Reports child lookup and header, footer, inset and status-bar heights for layout.
 */
package com.dianping.shield.component.widgets.container;

import android.view.View;

public interface PageLayoutInfo {
    View getChildAt2(int index);

    int getHeaderHeight();

    int getFooterHeight();

    int getTopInset();

    int getBottomInset();

    int getStatusBarHeight();
}
