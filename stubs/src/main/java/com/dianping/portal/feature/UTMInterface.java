// Stand-in for the portal SDK's UTMInterface: provides the campaign (UTM) parameters of a portal page; no member of it is called in this app.
package com.dianping.portal.feature;

public interface UTMInterface {
}
