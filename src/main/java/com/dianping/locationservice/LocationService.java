/*
 * Declares a location source with listener registration, start and stop control, one-shot requests
 * through LocationCallback, and cached coordinate and address lookups.
 */
package com.dianping.locationservice;

import com.dianping.archive.DPObject;
import com.dianping.model.GPSCoordinate;

public interface LocationService {
	/**
	 * Integer state codes; STATE_ERROR is the only negative one.
	 */
	int STATE_IDLE = 0;
	int STATE_LOCATING = 1;
	int STATE_SUCCESS = 2;
	int STATE_ERROR = -1;
	int STATE_TIMEOUT = 3;
	
	GPSCoordinate getCachedCoordinate();
	GPSCoordinate getLastGpsCoordinate();
	void addListener(LocationListener listener);
	void removeListener(LocationListener listener);
	void startLocating();
	void stopLocating();
	void requestLocation(LocationCallback callback);
	boolean isAvailable();
	boolean isLocating();
	boolean isLocationEnabled();
	int getState();
	DPObject getLocationObject();
	DPObject getAddressObject();
	String getAddress();
	boolean isLocationValid(long timeout);
	void updateCoordinate(int src, GPSCoordinate coordinate);
}
