/*
 * Receives the changed location service itself rather than a location value.
 */
package com.dianping.locationservice;

public interface LocationListener {
	public void onLocationChanged(LocationService location);
}
