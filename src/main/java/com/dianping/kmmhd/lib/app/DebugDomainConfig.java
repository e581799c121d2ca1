package com.dianping.kmmhd.lib.app;

/**
 * Plain holder with public fields and no synchronization. Pairs: c()/a(String) is mApiDomain,
 * d()/b(String) is mapiDomain, e()/c(String) is lApiDomain.
 */
public class DebugDomainConfig implements com.dianping.dataservice.mapi.d {
    public String mApiDomain;
    public String mapiDomain;
    /**
     * Filled from the "set…DebugDomain" preference keys by BasicApplication.a(stage, sharedPref).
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
     * Read through j() and written through a(long).
     */
    public long timestamp;
    public String tag;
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
    public String a() {
        return tag;
    }

    @Override
    public int b() {
        return priority;
    }

    /**
     * Sets tag and priority together. Read them back with a() and b().
     */
    @Override
    public void a(String tag, int priority) {
        this.tag = tag;
        this.priority = priority;
    }


    @Override
    public String c() {
        return mApiDomain;
    }

    @Override
    public void a(String mApiDomain) {
        this.mApiDomain = mApiDomain;
    }

    @Override
    public String d() {
        return mapiDomain;
    }

    @Override
    public void b(String mapiDomain) {
        this.mapiDomain = mapiDomain;
    }

    @Override
    public long j() {
        return timestamp;
    }

    @Override
    public void a(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public boolean k() {
        return enabled;
    }

    @Override
    public void a(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Adds to the counter instead of replacing it. Passing 3 twice leaves 6.
     */
    @Override
    public void a(int counter) {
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
    public String h() {
        return userToken;
    }

    @Override
    public void f(String userToken) {
        this.userToken = userToken;
    }

    /**
     * When non-empty, this is what RequestUrlRewriter.b() returns.
     */
    @Override
    public String i() {
        return unionId;
    }

    @Override
    public void g(String unionId) {
        this.unionId = unionId;
    }

    @Override
    public String e() {
        return lApiDomain;
    }

    @Override
    public void c(String lApiDomain) {
        this.lApiDomain = lApiDomain;
    }

    @Override
    public String f() {
        return hostName;
    }

    @Override
    public void d(String hostName) {
        this.hostName = hostName;
    }

    @Override
    public String g() {
        return extraParam;
    }

    @Override
    public void e(String extraParam) {
        this.extraParam = extraParam;
    }
}
