/*
 * Callback interface with a single method that receives a String result.
 */
package com.dianping.dataservice.mapi.impl;

public interface StringListener {
	void onStringReceived(String result);
}
