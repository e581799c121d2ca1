// Stand-in for the SDK's HTTP service factory hook: builds the "http" service the service locator hands out.
package com.dianping.http;

import android.content.Context;

import com.dianping.dataservice.http.HttpService;

public interface HttpServiceFactory {

    HttpService createHttpService(Context context);
}
