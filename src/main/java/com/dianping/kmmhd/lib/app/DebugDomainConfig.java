/*
 * Mutable settings object behind the MApiDebugService interface. RequestUrlRewriter creates one
 * lazily and reads its domains to rewrite request URLs, and its union id to override the user
 * agent. BasicApplication.loadDebugDomains fills the numbered debug domains from preferences.
 * Several interface properties live under unrelated field names: proxy host in tag, proxy port in
 * priority, network delay in timestamp and the slow-network switch in enabled. Change each
 * accessor pair together with its field.
 */
package com.dianping.kmmhd.lib.app;

import com.dianping.dataservice.mapi.MApiDebugService;

/**
 * Plain holder with public fields and no synchronization.
 */
public class DebugDomainConfig implements MApiDebugService {
    public String apiDomain;
    public String mapiDomain;
    /**
     * Filled from the "set…DebugDomain" preference keys by BasicApplication.loadDebugDomains(stage, sharedPref).
     */
    public String debugDomainOne;
    public String debugDomainTwo;
    public String debugDomainThree;
    public String debugDomainFour;
    public String debugDomainFive;
    public String debugDomainSix;
    public String userToken;
    public String unionId;
    public String lApiDomain;
    public String hostName;
    public String extraParam;
    public String localConfig;
    /**
     * The added network delay in milliseconds.
     */
    public long timestamp;
    public String tag;
    /**
     * Changed only through addCounter; this class has no getter for it.
     */
    public int counter;
    public int priority;
    public boolean enabled;

    public void setLocalConfig(String localConfig) {
        this.localConfig = localConfig;
    }

    public String getLocalConfig() {
        return localConfig;
    }


    @Override
    public String getProxyHost() {
        return tag;
    }

    @Override
    public int getProxyPort() {
        return priority;
    }

    /**
     * Sets the proxy host (tag) and port (priority) together.
     */
    @Override
    public void setProxy(String tag, int priority) {
        this.tag = tag;
        this.priority = priority;
    }


    @Override
    public String getApiDomain() {
        return apiDomain;
    }

    @Override
    public void setApiDomain(String apiDomain) {
        this.apiDomain = apiDomain;
    }

    @Override
    public String getMapiDomain() {
        return mapiDomain;
    }

    @Override
    public void setMapiDomain(String mapiDomain) {
        this.mapiDomain = mapiDomain;
    }

    @Override
    public long getNetworkDelay() {
        return timestamp;
    }

    @Override
    public void setNetworkDelay(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public boolean isSlowNetworkEnabled() {
        return enabled;
    }

    @Override
    public void setSlowNetworkEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void addCounter(int counter) {
        // Adds to the count rather than setting it: addCounter(2) then addCounter(3), starting
        // from 0, leaves 5. An int overflow wraps silently.
        this.counter += counter;
    }

    public String getDebugDomainOne() {
        return debugDomainOne;
    }

    public void setDebugDomainOne(String debugDomainOne) {
        this.debugDomainOne = debugDomainOne;
    }

    public String getDebugDomainTwo() {
        return debugDomainTwo;
    }

    public void setDebugDomainTwo(String debugDomainTwo) {
        this.debugDomainTwo = debugDomainTwo;
    }

    public String getDebugDomainThree() {
        return debugDomainThree;
    }

    public void setDebugDomainThree(String debugDomainThree) {
        this.debugDomainThree = debugDomainThree;
    }

    public String getDebugDomainFour() {
        return debugDomainFour;
    }

    public void setDebugDomainFour(String debugDomainFour) {
        this.debugDomainFour = debugDomainFour;
    }

    public String getDebugDomainFive() {
        return debugDomainFive;
    }

    public void setDebugDomainFive(String debugDomainFive) {
        this.debugDomainFive = debugDomainFive;
    }

    public String getDebugDomainSix() {
        return debugDomainSix;
    }

    public void setDebugDomainSix(String debugDomainSix) {
        this.debugDomainSix = debugDomainSix;
    }

    @Override
    public String getUserToken() {
        return userToken;
    }

    @Override
    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    /**
     * When non-empty, this is what RequestUrlRewriter.getUserAgent() returns.
     */
    @Override
    public String getUnionId() {
        return unionId;
    }

    @Override
    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    @Override
    public String getLApiDomain() {
        return lApiDomain;
    }

    @Override
    public void setLApiDomain(String lApiDomain) {
        this.lApiDomain = lApiDomain;
    }

    @Override
    public String getHostName() {
        return hostName;
    }

    @Override
    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    @Override
    public String getExtraParam() {
        return extraParam;
    }

    @Override
    public void setExtraParam(String extraParam) {
        this.extraParam = extraParam;
    }
}
