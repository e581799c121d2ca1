/*
 * Callback interface that receives monitoring statistics, one DnsEvent per call.
 */
package com.meituan.android.httpdns;

/**
 * 某些监控指标的统计接口
 */
public interface DnsEventListener {

    void onEvent(DnsEvent dnsEvent);

}
