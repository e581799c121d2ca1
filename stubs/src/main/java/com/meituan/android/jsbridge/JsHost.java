// Stand-in for the MTNB bridge library's page host: the container screen that shows the page's title, icons and navigation.
package com.meituan.android.jsbridge;

import java.util.List;

public interface JsHost extends BridgeCallback {
    void onSetIcon(List<IconItem> icons);
}
