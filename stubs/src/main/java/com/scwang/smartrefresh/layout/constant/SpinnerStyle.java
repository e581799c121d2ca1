// Stand-in for SmartRefreshLayout's SpinnerStyle (com.scwang.smartrefresh).
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
