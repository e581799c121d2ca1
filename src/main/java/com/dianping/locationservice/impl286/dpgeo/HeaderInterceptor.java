package com.dianping.locationservice.impl286.dpgeo;

import java.io.IOException;

import com.dianping.app.DpidManager;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

public class HeaderInterceptor implements HttpRequestInterceptor {
    public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {
        if (DpidManager.getInstance().getDpid() != null && !request.containsHeader("pragma-dpid")) {
            request.addHeader("pragma-dpid", DpidManager.getInstance().getDpid());
        }

    }
}
