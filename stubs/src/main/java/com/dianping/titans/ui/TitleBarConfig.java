// Stand-in for the Titans SDK's title bar configuration (no options are read by the app).
package com.dianping.titans.ui;

public class TitleBarConfig {
}
