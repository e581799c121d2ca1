/*
 * Singleton that, once init has run, reports API call results through UnionIdMonitor on a
 * dedicated HandlerThread. init must be called before reportApiCall; reports made earlier are
 * dropped because the monitor reference is still null. Each report turns the URL's protocol into a
 * flag, looks up the local IP, and passes both to pv3 together with the caller's codes and timing.
 */
package com.meituan.android.common.unionid.oneid.monitor;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.meituan.android.common.unionid.oneid.device.AppUtil;

import java.net.URL;

public class OneIdMonitor {
   private Context context;
   private static final String MONITOR_TYPE = "oneidapi";
   public static final int ERROR_CODE = -201;

   private HandlerThread monitorThread = null;
   private Handler monitorHandler = null;
   /**
    * Volatile for the double-checked locking in init: it is assigned last, after the thread,
    * handler and context, so any thread that sees it non-null also sees those fields set.
    */
   private volatile UnionIdMonitor monitor = null;

   /**
    * The holder class delays creating the instance until getInstance is first called, and JVM
    * class initialization makes that happen exactly once.
    */
   private static class InstanceHolder {
      static OneIdMonitor instance = new OneIdMonitor();
   }

   public static OneIdMonitor getInstance() {
      return InstanceHolder.instance;
   }

   /**
    * Later calls do nothing, so the context and appid from the first successful call stay in
    * force.
    */
   public void init(Context context, int appid) {
      if (monitor == null) {
         synchronized (this) {
            if (monitor == null) {
               UnionIdMonitor created = new UnionIdMonitor(context, appid);
               monitorThread = new HandlerThread("cat_monitor_oneid");
               monitorThread.start();
               monitorHandler = new Handler(monitorThread.getLooper());
               this.context = context;
               monitor = created;
            }
         }
      }
   }

   public void reportApiCall(final String url, final int httpType, final int code, final int subCode,
                             final long costTime) {
      if (monitor != null) {
         // The work is posted to the monitor thread, so URL parsing, the IP lookup and pv3 never
         // block the caller.
         monitorHandler.post(new Runnable() {
            @Override
            public void run() {
               URL urlParsed;
               // protocol flag: 8 for https, 0 otherwise
               int typeTag = 0;
               try {
                  urlParsed = new URL(url);
                  if ("http".equalsIgnoreCase(urlParsed.getProtocol())) {
                     typeTag = 0;
                  } else if ("https".equalsIgnoreCase(urlParsed.getProtocol())) {
                     typeTag = 8;
                  } else {
                     typeTag = 0;
                  }
               } catch (Exception e) {
               }
               String ip = AppUtil.getLocalIpAddress(context);
               // costTime is narrowed to int, so a value above Integer.MAX_VALUE wraps around.
               monitor.pv3(System.currentTimeMillis(), MONITOR_TYPE, 0,
                     typeTag, httpType, code, subCode, (int) costTime, ip);
            }
         });
      }
   }

}
