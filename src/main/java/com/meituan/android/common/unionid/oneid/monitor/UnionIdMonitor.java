/*
 * Monitor service that supplies the union id for its reports, taking it first from UnionIdManager
 * and, if that is empty, from a "dpid" entry in the preferences file named after the app's
 * package.
 */
package com.meituan.android.common.unionid.oneid.monitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dianping.monitor.impl.BaseMonitorService;
import com.meituan.android.common.unionid.UnionIdManager;

public class UnionIdMonitor extends BaseMonitorService {
   private String cachedUnionid = "";
   private final SharedPreferences prefs;
   private Context context;

   public UnionIdMonitor(Context context, int appId) {
      super(context, appId);
      prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
      this.context = context;
   }

   /**
    * Only a non-empty result from UnionIdManager is cached, so an empty lookup is retried on the
    * next call. The dpid fallback is read fresh each time, and a null result becomes "".
    */
   @Override
   protected String getUnionid() {
      if (TextUtils.isEmpty(cachedUnionid)) {
         cachedUnionid = UnionIdManager.getInstance(context).getLocalUnionId();
      }
      String unionid = cachedUnionid;
      if (TextUtils.isEmpty(unionid)) {
         unionid = prefs.getString("dpid", null);
      }
      return unionid == null ? "" : unionid;
   }
}
