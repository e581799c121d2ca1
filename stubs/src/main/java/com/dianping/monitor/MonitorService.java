// Stand-in for the CAT monitor client: the page-view and latency reports the SDKs send.
package com.dianping.monitor;

public interface MonitorService {

    void pv(long time, String command, int network, int tunnel, int code, int requestBytes, int responseBytes, int responseTime);

    void pv3(long time, String command, int network, int tunnel, int code, int requestBytes, int responseBytes, int responseTime, String ip);

    void pv4(long time, String command, int network, int tunnel, int code, int requestBytes, int responseBytes, int responseTime, String ip, String extend);

    void pv4(long time, String command, int network, int tunnel, int code, int requestBytes, int responseBytes, int responseTime, String ip, String extend, int sampleRate);

    /**
     * Marks the start of a timed event.
     */
    void startEvent(String name);

    /**
     * Reports a timed event with the time since its start.
     */
    void sendEvent(String name);
}
