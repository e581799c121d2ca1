// Stand-in for the portal SDK's ConfigPropertyProviderInterface: provides the configuration properties of a portal page; no member of it is called in this app.
package com.dianping.portal.feature;

public interface ConfigPropertyProviderInterface {
}
