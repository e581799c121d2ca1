// Stand-in for the portal SDK's BindCaptureProviderInterface: provides the screen capture binding of a portal page; no member of it is called in this app.
package com.dianping.portal.feature;

public interface BindCaptureProviderInterface {
}
