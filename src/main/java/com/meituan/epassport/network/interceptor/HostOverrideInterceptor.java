/*
 * When both static fields are non-empty, the scheme, host and port of each request are replaced
 * with the override before the request proceeds; path, query and headers stay the same. Otherwise
 * the request goes through untouched.
 */
package com.meituan.epassport.network.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HostOverrideInterceptor implements Interceptor {

  public static String overrideHost;

  public static String overrideEndpoint;

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    Response response;
    if (!TextUtils.isEmpty(overrideHost) && !TextUtils.isEmpty(overrideEndpoint)) {
      // the override may carry a port ("host:port"), which HttpUrl.Builder.host does not take
      HttpUrl override = HttpUrl.get(overrideEndpoint + "://" + overrideHost);
      // The port comes from the parsed override, so a host given without a port gets the scheme
      // default, 80 for http or 443 for https.
      HttpUrl httpUrl = chain.request().url().newBuilder().host(override.host()).scheme(overrideEndpoint).port(override.port()).build();
      Request newRequest = request.newBuilder().url(httpUrl).build();
      response = chain.proceed(newRequest);
    } else {
      response = chain.proceed(request);
    }
    return response;
  }
}
