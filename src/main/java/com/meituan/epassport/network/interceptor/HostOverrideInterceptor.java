package com.meituan.epassport.network.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.ab;
import okhttp3.ad;
import okhttp3.v;
import okhttp3.w;

public class HostOverrideInterceptor implements w {

  public static String overrideHost;

  public static String overrideEndpoint;

  @Override
  public ad a(a_2 chain) throws IOException {
    ab request = chain.a();
    ad response;
    if (!TextUtils.isEmpty(overrideHost) && !TextUtils.isEmpty(overrideEndpoint)) {
      v httpUrl = chain.a().a().v().f(overrideHost).a(overrideEndpoint).c();
      ab newRequest = request.f().a(httpUrl).d();
      response = chain.a(newRequest);
    } else {
      response = chain.a(request);
    }
    return response;
  }
}
