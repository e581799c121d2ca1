package com.meituan.android.httpdns;

/**
 * A callback to call when HttpDns message changed
 * {@link DnsMessageCallback#NO_OP} do empty impl
 */
public interface DnsMessageCallback {

    public DnsMessageCallback NO_OP = new DnsMessageCallback() {
        @Override
        public void onMessage(String msg) {
        }
    };

    /**
     * Handle message if something happens
     */
    void onMessage(String msg);
}
