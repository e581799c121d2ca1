package com.meituan.android.httpdns;

/**
 * A monitoring event handed to {@link DnsEventListener}.
 */
public class DnsEvent {
}
