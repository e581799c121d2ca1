// Stand-in for the portal SDK's TitleBarProviderInterface: provides the title bar of a portal page; no member of it is called in this app.
package com.dianping.portal.feature;

public interface TitleBarProviderInterface {
}
