package com.dianping.dataservice.mapi;

/**
 * Debug settings of the mapi service: replacement domains, a proxy, an added network delay and a
 * slow-network switch.
 */
public interface MApiDebugService {

    String getProxyHost();

    int getProxyPort();

    void setProxy(String host, int port);

    String getApiDomain();

    void setApiDomain(String domain);

    String getMapiDomain();

    void setMapiDomain(String domain);

    String getLApiDomain();

    void setLApiDomain(String domain);

    String getHostName();

    void setHostName(String hostName);

    String getExtraParam();

    void setExtraParam(String extraParam);

    String getUserToken();

    void setUserToken(String token);

    String getUnionId();

    void setUnionId(String unionId);

    long getNetworkDelay();

    void setNetworkDelay(long delayMillis);

    boolean isSlowNetworkEnabled();

    void setSlowNetworkEnabled(boolean enabled);

    void addCounter(int count);
}
