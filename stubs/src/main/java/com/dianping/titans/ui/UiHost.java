// Stand-in for the Titans SDK's marker of a controller that owns the page's UI.
package com.dianping.titans.ui;

public interface UiHost {
}
