// Stand-in for the portal SDK's LoginProviderInterface: provides the user's login to a portal page; no member of it is called in this app.
package com.dianping.portal.feature;

public interface LoginProviderInterface {
}
