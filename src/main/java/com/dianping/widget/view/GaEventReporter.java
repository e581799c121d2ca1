/*
 * Reports user actions to the Statistics channels and keeps per-page exposure ("view") reporting
 * for registered views. Context events become an EventInfo directly, while view events go from
 * reportViewEvent into dispatchViewEvent, which either writes a page-view event for the "pageview"
 * element id or hands the view to PageTracker. addGAView stores each view in the provider's GA
 * view map under a key "_<page>_<elementId>_<index>". showGAViews and the delayed callbacks pass
 * those keys to dispatchMarkedView, which reports only views matching the current page, lying
 * inside the visible band and not yet marked. The provider's marked list holds the page identity
 * at slot 0, followed by keys already reported for it.
 */
package com.dianping.widget.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.dianping.diting.DTEventInfo;
import com.dianping.diting.DTTracker;
import com.dianping.judas.interfaces.GAPageInfoProvider;
import com.dianping.judas.interfaces.GAPropertyProvider;
import com.dianping.judas.interfaces.GAViewDotter;
import com.dianping.judas.util.GALog;
import com.dianping.judas.util.GAViewUtils;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.entity.EventInfo;
import com.meituan.android.common.statistics.entity.EventName;
import com.meituan.android.common.statistics.entity.PageViewEntity;
import com.meituan.android.common.statistics.utils.Clock;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GA事件上报与GAView曝光管理
 */
class GaEventReporter {

  String sourceVersion = "1";//数据的版本
  private GAUserInfo viewInfo = new GAUserInfo();

  /**
   * Static, so every instance passes the same token to DTTracker.sendEvent; it starts as null.
   */
  static String ditingToken = null;

  /**
   * A null ugi yields a null DTEventInfo, which is still passed to DTTracker.
   */
  synchronized void sendDitingEvent(Context context, String eventKey, GAUserInfo ugi, boolean cachedChannel) {
    DTEventInfo eventInfo = ugi == null ? null : ugi.toDTEventInfo();
    DTTracker.sendEvent(context, ditingToken, eventInfo);
  }

  /**
   * Walks down the getBaseContext chain and stops at the first wrapper implementing either
   * provider interface. An Activity is itself a ContextWrapper, so one implementing neither is
   * unwrapped further and the innermost non-wrapper context is returned.
   */
  public Context unwrapContext(Context context) {
    while (context instanceof ContextWrapper) {
      if (context instanceof GAPageInfoProvider ||
          context instanceof GAPropertyProvider) {
        return context;
      }

      context = ((ContextWrapper) context).getBaseContext();
    }
    return context;
  }

  /**
   * When ugi is given, the eventType and index arguments are ignored and its own values are used;
   * actionType alone decides the action and event type.
   */
  synchronized void reportContextEvent(Context context, String elementId, String eventType, int index, GAUserInfo ugi, String actionType, String region_id) {

    GAUserInfo ui = ugi;

    if (ui == null) {
      ui = new GAUserInfo();
      ui.eventType = eventType;
      ui.index = index;
    }

    EventInfo event = new EventInfo();
    if (event.params == null) {
      event.params = new HashMap<>();
    }
    event.action = mapEventType(actionType);
    event.eventType = actionType;
    // 指定索引
    if (ui.index != null && ui.index != Integer.MAX_VALUE) {
      event.index = String.valueOf(ui.index);
    }
    Map<String, String> data = new HashMap<>();
    ui.toMap(data, null);
    String cachedCh = data.get("lx_channel");
    // index is already carried by event.index, and lx_channel selects the output channel, so
    // neither is sent as a param.
    data.remove("index");
    data.remove("lx_channel");
    for (Map.Entry<String, String> entry : data.entrySet()) {
      if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
        // The custom value is parsed so it is nested as a JSON object; a value that is not valid
        // JSON drops the field and the event is still written.
        if (entry.getKey().equals("custom")) {
          try {
            JSONObject custom = new JSONObject(entry.getValue());
            event.params.put(entry.getKey(), custom);
          } catch (JSONException e) {
            e.printStackTrace();
            GALog.debug("Invalid custom field!");
          }
        } else {
          event.params.put(entry.getKey(), entry.getValue());
        }
      }
    }

    if (TextUtils.isEmpty(event.elementId)) {
      event.elementId = elementId;
    }
    if (TextUtils.isEmpty(event.eventKey) && !TextUtils.isEmpty(event.elementId)) {
      // For example, region_id null, elementId "buy" and actionType "tap" give the key "_buy_tap".
      event.eventKey = (region_id == null ? "" : region_id) + "_" + event.elementId + "_" + actionType;
    }

    event.reportLevel = 1;
    // An empty lx_channel goes to the default channel; otherwise the event goes to the channel
    // with that name.
    if (TextUtils.isEmpty(cachedCh)) {
      Statistics.getDefaultChannel().writeEvent(event);
    } else {
      Statistics.getChannel(cachedCh).writeEvent(event);
    }
    GALog.debug("In Method[contextStatisticsEvent], Event: " + event.toJson().toString());
  }

  /**
   * @param index     曝光活点击的位置
   * @param eventType 点击tap或曝光view
   */
  @Deprecated
  synchronized void reportViewEvent(View view, int index, String eventType) {
    // Works on a copy, so changing its index does not touch the view's own info; null means the
    // view supplies no info.
    GAUserInfo gaUser = GAViewUtils.getGAUserInfoCopy(view);

    if (gaUser == null) {
      GALog.logError("invalid gaView, must implements GAViewDotter interface");
      return;
    }

    // MAX_VALUE from the caller keeps the view's own index, but clears it to null when that is
    // also MAX_VALUE; any other value overrides it.
    if (index == Integer.MAX_VALUE) {

      if (gaUser.index != null && Integer.MAX_VALUE == gaUser.index) {

        gaUser.index = null;

      }

    } else {

      gaUser.index = index;

    }

    String elementId = GAViewUtils.getGAElementId(view);

    dispatchViewEvent(view, view.getContext(), elementId, eventType, gaUser, false);

  }

  /**
   * 记录view的GAUserInfo信息，并上报用户行为日志
   */
  @SuppressWarnings({"rawtypes", "unchecked"})
  private synchronized void dispatchViewEvent(View view, Context context, String elementId, String eventType, GAUserInfo ugi, boolean cachedChannel) {
    // The application context must implement GAPropertyProvider, otherwise nothing is reported.
    Context appContext = context == null ? null : context.getApplicationContext();

    if (!(appContext instanceof GAPropertyProvider)) {
      GALog.logError("invalid application, must implements GAApplicationInfo interface");
      return;
    }

    Map<String, String> resultMap = new HashMap<>();

    if (!TextUtils.isEmpty(elementId)) {
      resultMap.put("element_id", elementId);
    }

    if (!TextUtils.isEmpty(eventType)) {
      resultMap.put("event_type", eventType);
    }

    // A page provider writes its cloned user info into resultMap together with ugi; both provider
    // cases resolve page_name from the context's Clock page key.
    if (context instanceof GAPageInfoProvider) {
      GAPageInfoProvider pageInfoProvider = (GAPageInfoProvider)context;
      pageInfoProvider.getCloneUserInfo().toMap(resultMap, ugi);
      resultMap.put("page_name", Statistics.getPageName(Clock.getPageKey((Object) context)));
    } else if (context instanceof GAPropertyProvider) {
      resultMap.put("page_name", Statistics.getPageName(Clock.getPageKey((Object) context)));
    } else {
      GAUserInfo.mergeToMap(resultMap, ugi);
    }

    String cachedCh = resultMap.get("lx_channel");
    resultMap.remove("lx_channel");

    // The element id "pageview" produces a page-view (MPT) event; any other id is tracked as an
    // MGE event through PageTracker.
    if (TextUtils.equals("pageview", elementId)) {
      PageViewEntity entity = new PageViewEntity();
      if (entity.extras == null) {
        entity.extras = new HashMap<>();
      }
      // 收敛到专用的业务字段中
      if (ugi != null) {
        entity.queryId = ugi.queryId;
        entity.sortId = ugi.sortId != null ? ugi.sortId.toString() : null;
        entity.keyword = ugi.keyword;
        entity.dealId = ugi.dealId != null ? ugi.dealId.toString() : null;
        entity.categoryId = ugi.categoryId != null ? ugi.categoryId.toString() : null;
        entity.receiptId = ugi.receiptId != null ? ugi.receiptId.toString() : null;
        entity.orderId = ugi.orderId != null ? ugi.orderId.toString() : null;
        entity.regionId = ugi.regionId != null ? ugi.regionId.toString() : null;
        entity.shopId = ugi.shopId != null ? ugi.shopId.toString() : null;
        // Fields carried by dedicated entity members or by common fields are removed, so only the
        // remaining keys end up in extras.
        resultMap.remove("query_id");
        resultMap.remove("sort_id");
        resultMap.remove("keyword");
        resultMap.remove("deal_id");
        resultMap.remove("category_id");
        resultMap.remove("receipt_id");
        resultMap.remove("order_id");
        // 从resultMap中删除专用字段
        resultMap.remove("region_id");
        resultMap.remove("app_type");
        resultMap.remove("page_name");
        resultMap.remove("refer_page_name");
        resultMap.remove("timestamp");
        resultMap.remove("request_id");
        resultMap.remove("refer_request_id");
        resultMap.remove("city_id");
        resultMap.remove("locate_city_id");
        resultMap.remove("longitude");
        resultMap.remove("latitude");
        resultMap.remove("app_version");
        resultMap.remove("app_market");
        resultMap.remove("market_source");
        resultMap.remove("platform");
        resultMap.remove("device_type");
        resultMap.remove("platform_version");
        resultMap.remove("model");
        resultMap.remove("idfa");
        resultMap.remove("mac");
        resultMap.remove("key_chain_id");
        resultMap.remove("userid");
        resultMap.remove("dpid");
        resultMap.remove("openudid");
        resultMap.remove("network");
        resultMap.remove("log_id");
        resultMap.remove("user_notification_switch");
        resultMap.remove("event_type");
        resultMap.remove("userid");
        resultMap.remove("element_id");
        resultMap.remove("shop_id");
        // 增加scheme字段
        if (context instanceof Activity) {
          Uri uri = ((Activity) context).getIntent().getData();
          if (uri != null) {
            resultMap.put("scheme", uri.getHost());
          }
        }
        for (Map.Entry<String, String> entry : resultMap.entrySet()) {
          if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
            entity.extras.put(entry.getKey(), entry.getValue());
          }
        }
        // 增加abtest信息
        if (!TextUtils.isEmpty(ugi.abtest)) {
          try {
            if (entity.abtest == null) {
              entity.abtest = new HashMap<>();
            }
            JSONObject abtest = new JSONObject();
            abtest.put("dp", ugi.abtest);
            entity.abtest.put("abtest", abtest);
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }

      // Query parameters of the activity's intent URI become the event params.
      Map<String, Object> query = null;
      if (context instanceof Activity) {
        query = parseActivityQuery((Activity) context);
      }

      if (entity != null) {
        EventInfo event = new EventInfo();
        event.eventName = EventName.MPT;
        event.pageViewEntity = entity;
        event.reportLevel = 4;
        if (query != null) {
          event.params = query;
        }
        if (TextUtils.isEmpty(cachedCh)) {
          Statistics.getDefaultChannel().writeEvent(event);
        } else {
          Statistics.getChannel(cachedCh).writeEvent(event);
        }
        GALog.debug(event.toJson().toString());
      }
    } else {
      // Falls back to the MAX_VALUE "no position" value when ugi carries no index.
      int index = Integer.MAX_VALUE;
      if (ugi != null && ugi.index != null) {
        index = ugi.index;
      }
      // Writes the merged fields back into the view's own info object before the view is handed to
      // PageTracker.
      if (view instanceof GAViewDotter) {
        GAUserInfo info = ((GAViewDotter) view).getGAUserInfo();
        info.updateFrom(resultMap);
      }

      PageTracker.getInstance().trackEvent(view, index, mapEventType(eventType), eventType, EventName.MGE);
    }

  }

  /**
   * Splits the encoded query on "&" and URL-decodes keys and values as UTF-8. For example
   * "a=1&b&=x&c=" gives a→"1", b→"", "=x"→"" (an "=" at position 0 leaves the raw pair as key) and
   * c→"". A later duplicate key overwrites an earlier one. A decode failure stops the loop but
   * keeps pairs already added. With no URI or query the result is an empty map.
   */
  private Map<String, Object> parseActivityQuery(Activity activity) {
    Uri uri = null;
    try {
      // A failure reading the intent leaves uri null, so an empty map is returned.
      uri = activity.getIntent().getData();
    } catch (Throwable e) {
    }
    Map<String, Object> query = new HashMap<>();
    Map<String, Object> item = new HashMap<>();
    if (uri != null && !TextUtils.isEmpty(uri.getEncodedQuery())) {
      String queryStr = uri.getEncodedQuery();
      String[] kvPairs = queryStr.split("&");
      try {
        for (String s : kvPairs) {
          int pos = s.indexOf("=");
          item.put(pos > 0 ? URLDecoder.decode(s.substring(0, pos), "UTF-8") : s,
              pos > 0 && (s.length() > pos + 1) ? URLDecoder.decode(s.substring(pos + 1), "UTF-8") : "");
        }
      } catch (Throwable e) {
      }
    }
    try {
      query.putAll(item);
    } catch (Throwable e) {
    }
    return query;
  }

  /**
   * Maps "tap" to "click" and passes "slide" and "view" through; any other type gives null.
   */
  private String mapEventType(String type) {
    switch (type) {
      case "tap":
        return "click";
      case "slide":
        return "slide";
      case "view":
        return "view";
      default:
        break;
    }

    return null;
  }


  boolean parseUtmParams(GAUserInfo info, Uri uri) {
    boolean parsed = false;
    if (info != null) {
      if (uri != null && "dianping".equals(uri.getScheme())) {
        String olut = uri.getQueryParameter("utm_");

        if (!TextUtils.isEmpty(olut)) {
          parsed = true;
        } else {
          olut = uri.getQueryParameter("_utm");
          if (TextUtils.isEmpty(olut)) {
            olut = uri.getQueryParameter("utm");
          }
        }
        String slut = uri.getQueryParameter("marketingsource_");
        if (!TextUtils.isEmpty(slut)) {
          parsed = true;
        } else {
          slut = uri.getQueryParameter("_marketingsource");
          if (TextUtils.isEmpty(slut)) {
            slut = uri.getQueryParameter("marketingsource");
          }
        }
        info.utm = olut;
        info.marketingSource = slut;
      } else {
        info.utm = null;
        info.marketingSource = null;
      }
    }
    return parsed;
  }

  static String requestId() {
    return Statistics.getRequestId();
  }

  static String currentPageName() {
    return Statistics.getCurrentPageName();
  }


  private static String stripSchemePrefix(String content) {
    return TextUtils.isEmpty(content) ? null : content.replaceFirst("dianping://", "");
  }

  /**
   * Removes entries with a null view or a key for the page, then marked keys for the page; slot 0
   * of the marked list is removed only if it matches the pattern too.
   */
  @Deprecated
  void removeViewsByPage(GAPageInfoProvider provider, String pageKey) {
    if (TextUtils.isEmpty(pageKey))
      return;
    Iterator<Map.Entry<View, String>> viewIterator = provider.getGAViews().entrySet().iterator();
    while (viewIterator.hasNext()) {
      Map.Entry<View, String> next = viewIterator.next();
      if (next.getKey() == null || matchesPageKey(next.getValue(), pageKey)) {
        viewIterator.remove();
      }
    }
    Iterator<String> markViewIterator = provider.getGAViewMarked().iterator();
    while (markViewIterator.hasNext()) {
      if (matchesPageKey(markViewIterator.next(), pageKey)) {
        markViewIterator.remove();
      }
    }
  }

  /**
   * Matches on the prefix "_<pageKey>_": "_home_banner_3" matches "home" but not "hom".
   */
  private boolean matchesPageKey(String markViewKey, String pageKey) {
    return !TextUtils.isEmpty(markViewKey) && !TextUtils.isEmpty(pageKey) && markViewKey.startsWith("_" + pageKey + "_");
  }

  /**
   * Defaults to the page name as key prefix, with reporting and delay both on.
   */
  void addGAView(final GAPageInfoProvider pageInfo, final View view, int index) {
    addGAView(pageInfo, view, index, null, true, true);
  }

  /**
   * MAX_VALUE stands for "no position" in the key.
   */
  void addGAView(final GAPageInfoProvider pageInfo, final View view) {
    addGAView(pageInfo, view, Integer.MAX_VALUE, null, true, true);
  }

  void addGAView(final GAPageInfoProvider pageInfo, View view, int index, String pageKey, boolean reporting) {
    addGAView(pageInfo, view, index, pageKey, reporting, true);
  }

  /**
   * The view is registered even when reporting is off, so a later showGAViews can report it. An
   * index of -1 is stored as MAX_VALUE.
   */
  void addGAView(final GAPageInfoProvider pageInfo, final View view, int index, String pageKey, boolean reporting, boolean delay) {
    if (view == null || pageInfo == null)
      return;
    if (view instanceof GAViewDotter) {
      if (index == -1) {
        index = Integer.MAX_VALUE;
      }
      final String viewKey = buildGAViewKey(pageInfo, view, index, pageKey);
      pageInfo.getGAViews().put(view, viewKey);
      if (pageInfo.needShowGAView() && reporting) {
        if (delay) {
          // The check runs 500 ms later on the view's message queue, so visibility is measured
          // then rather than at registration.
          view.postDelayed(new Runnable() {
            @Override
            public void run() {
              dispatchMarkedView(pageInfo, view, viewKey);
            }
          }, 500);
        } else {
          dispatchMarkedView(pageInfo, view, viewKey);
        }
      }
    } else {
      GALog.logError("view must inplements GAViewDotter interface");
    }
  }

  /**
   * For example, page "home", element "banner" and index 3 give "_home_banner_3"; no position
   * gives "_home_banner_2147483647".
   */
  private String buildGAViewKey(GAPageInfoProvider provider, View view, int index, String pageKey) {
    String pvCid = pageKey == null ? provider.getPageName() : pageKey;
    return "_" + pvCid + "_" + GAViewUtils.getGAElementId(view) + "_" + index;
  }

  /**
   * Entries with a null view are removed. An empty pageKey dispatches every view; otherwise only
   * keys with that prefix are dispatched. dispatchMarkedView still requires the provider's page
   * name prefix.
   */
  void showGAViews(GAPageInfoProvider pageInfo, String pageKey) {
    Iterator<Map.Entry<View, String>> viewsIterator = pageInfo.getGAViews().entrySet().iterator();
    while (viewsIterator.hasNext()) {
      Map.Entry<View, String> next = viewsIterator.next();
      if (next.getKey() == null) {
        viewsIterator.remove();
        continue;
      }
      if (TextUtils.isEmpty(pageKey)) {
        dispatchMarkedView(pageInfo, next.getKey(), next.getValue());
      } else {
        if (matchesPageKey(next.getValue(), pageKey)) {
          dispatchMarkedView(pageInfo, next.getKey(), next.getValue());
        }
      }
    }
  }

  /**
   * markViewOnce is checked last, so a key is recorded only when the page matches and the view is
   * visible, and a hidden view can still be reported later. The index is the text after the last
   * "_", and a MAX_VALUE index means "no position" in reportViewEvent.
   */
  private void dispatchMarkedView(GAPageInfoProvider provider, View view, String viewKey) {
    if (matchesPageKey(viewKey, provider.getPageName())
        && isViewVisible(provider, view)
        && !markViewOnce(viewKey, provider)) {
      // viewKey末尾为view的位置
      reportViewEvent(view,
          Integer.valueOf(viewKey.substring(viewKey.lastIndexOf("_") + 1)),
          "view");
    }
  }

  /**
   * Only the top edge is tested. For example, with header 100, footer 150 and screen 1920, y 1800
   * fails because 1800+150 exceeds 1920, and y 50 fails because it is above the header.
   */
  public boolean isViewVisible(GAPageInfoProvider pageInfoProvide, View v) {
    if (v == null || pageInfoProvide == null) {
      return false;
    }

    int[] location = new int[2];
    try {
      v.getLocationOnScreen(location);
    } catch (Exception e) {
      return false;
    }

    // v的纵坐标在titleBar和footerBar范围内均不属于可见区域
    return !(location[1] < pageInfoProvide.getGAHeaderHeight()
            || location[1] + pageInfoProvide.getGAFooterHeight() > pageInfoProvide.getGAScreenHeight());
  }

  /**
   * Returns true when the view must not be reported; a null page identity blocks every report. A
   * new page identity resets the list to [identity, viewKey] and allows the report; otherwise each
   * key is allowed once per identity.
   */
  private boolean markViewOnce(String viewKey, GAPageInfoProvider provider) {
    if (provider == null || Statistics.getPageIdentity() == null)
      return true;
    if (provider.getGAViewMarked().size() == 0
        || !Statistics.getPageIdentity().equals(provider.getGAViewMarked().get(0))) {
      provider.getGAViewMarked().clear();
      provider.getGAViewMarked().add(0, Statistics.getPageIdentity());
      provider.getGAViewMarked().add(viewKey);
      return false;
    }
    if (!provider.getGAViewMarked().contains(viewKey)) {
      provider.getGAViewMarked().add(viewKey);
      return false;
    }
    return true;
  }
}
