package com.dianping.dataservice.mapi;

import android.content.SharedPreferences;

import com.dianping.apache.http.NameValuePair;
import com.dianping.event.EventChannel;

import java.util.List;

/**
 * What the mapi transport asks the app for: monitor settings, the config channel, tokens, ids and
 * the headers every request carries.
 */
public interface TunnelMApiService {

    int monitorServiceAppId();

    String monitorServiceUrl();

    EventChannel configService();

    String token();

    String newToken();

    SharedPreferences debugSharedPreferences();

    String unionid();

    String dpid(boolean allowIdentifier);

    List<NameValuePair> defaultHeaders();
}
