// Stand-in for the portal SDK's CaptureProviderBinder: a page that binds a screen capture provider before an animated share.
package com.dianping.portal.feature;

public interface CaptureProviderBinder {

    void bindCaptureProvider();
}
