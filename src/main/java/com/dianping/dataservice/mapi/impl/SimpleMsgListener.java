/*
 * Callback interface with a single method that receives a SimpleMsg.
 */
package com.dianping.dataservice.mapi.impl;

import com.dianping.model.SimpleMsg;

public interface SimpleMsgListener {

    void onSimpleMsg(SimpleMsg simpleMsg);
}
