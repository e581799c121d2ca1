/*
 * Answers a JavaScript request for city data by returning a result with code 0, message "ok" and a
 * snapshot of current and located city ids and names. The snapshot comes from a CityProvider: the
 * bridge's activity when it implements that interface, otherwise the object returned by the
 * bridge's getMainHandler(). The result is handed back as the return value of handle, with the
 * message at status 10.
 */
package com.meituan.android.mtnb.location;

import com.meituan.android.mtnb.WebViewBridge;
import com.meituan.android.mtnb.WebViewJsHandler;

public class CityHandler extends WebViewJsHandler {
  class CityInfo {
    int curCityId;
    int locCityId;
    String curCityName;
    String locCityName;
  }

  class CityResult {
    int code;
    String message;
    CityInfo cityInfo;
  }

  @Override
  protected Object handle(com.meituan.android.jsbridge.JsMessage data) {
    data.setStatus(10);
    CityResult result = new CityResult();
    result.code = 0;
    result.message = "ok";
    result.cityInfo = buildCityInfo();

    return result;
  }

  private CityInfo buildCityInfo() {
    CityInfo cityInfo = new CityInfo();
    if (getBridge() != null && getBridge().getActivity() instanceof CityProvider) {
      CityProvider cityProvider = (CityProvider) getBridge().getActivity();
      cityInfo.curCityId = cityProvider.getCurCityId();
      cityInfo.locCityId = cityProvider.getLocCityId();
      cityInfo.curCityName = cityProvider.getCurCityName();
      cityInfo.locCityName = cityProvider.getLocCityName();
    } else {
      WebViewBridge module = getBridge();
      if (module != null) {
        CityProvider cityProvider = module.getMainHandler();
        if (cityProvider != null) {
          cityInfo.curCityId = cityProvider.getCurCityId();
          cityInfo.locCityId = cityProvider.getLocCityId();
          cityInfo.curCityName = cityProvider.getCurCityName();
          cityInfo.locCityName = cityProvider.getLocCityName();
        }
      }
    }
    // With no bridge or no provider, the ids stay 0 and the names null, yet handle still reports
    // code 0.
    return cityInfo;
  }
}
