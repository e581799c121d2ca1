// Stand-in for the portal SDK's EnvironmentParamsInterface: provides the environment parameters (city, location) of a portal page; no member of it is called in this app.
package com.dianping.portal.feature;

public interface EnvironmentParamsInterface {
}
