// Stand-in for SmartRefreshLayout's RefreshKernel (com.scwang.smartrefresh): the handle a header is given on start.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
