/*
 * Keeps a process-wide map of hosts keyed by ids that register assigns itself, so code holding
 * only an id string can find the host again. unregister removes the entry under the id that
 * register set, so register must come first.
 */
package com.dianping.picassocontroller.vc;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class HostRegistry {
  private static Map<String, PicassoHost> hosts = new ConcurrentHashMap<>();
  private static AtomicInteger hostCounter = new AtomicInteger();
  public static Set<String> liveHostIds = new HashSet<>();
  public static WeakReference<PicassoViewController> activeHost;

  public static void register(PicassoHost host) {
    // Ids are "host" plus a counter that only grows, so an id is not handed out again after
    // unregister, and the atomic counter keeps concurrent registrations distinct.
    host.setHostId("host" + hostCounter.getAndIncrement());
    hosts.put(host.getHostId(), host);
  }

  public static void unregister(PicassoHost host) {
    hosts.remove(host.getHostId());
  }

  public static PicassoHost getHost(String id) {
    return TextUtils.isEmpty(id) ? null : hosts.get(id);
  }

  public static Collection<PicassoHost> getHosts() {
    return hosts.values();
  }
}
