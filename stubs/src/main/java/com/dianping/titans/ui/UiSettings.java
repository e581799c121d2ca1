// Stand-in for the Titans SDK's page UI settings: the page's title bar.
package com.dianping.titans.ui;

public interface UiSettings extends TitleBar {
}
