// Stand-in for the portal SDK's ServiceProviderInterface: provides the app's services (mapi and others) to a portal page; no member of it is called in this app.
package com.dianping.portal.feature;

public interface ServiceProviderInterface {
}
