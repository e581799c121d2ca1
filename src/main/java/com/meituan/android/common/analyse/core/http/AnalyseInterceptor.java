/*
 * Records timing and request details for HTTP calls into the map that AnalyseHttpClient stores in
 * the context, and reports the map for JSON responses. The request-side process adds requestTime,
 * method and URL. The response-side process adds responseTime and, only when the entity's content
 * type is application/json, buffers the body, adds endTime, statusCode and length, then hands the
 * map to report and to AnalyseManager as a "network" track. When the map is absent from the
 * context, both methods do nothing.
 */
package com.meituan.android.common.analyse.core.http;

import com.meituan.android.common.analyse.AnalyseManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.protocol.HttpContext;

public class AnalyseInterceptor implements HttpRequestInterceptor, HttpResponseInterceptor {


    @Override
    public void process(HttpRequest httpRequest, HttpContext httpContext) throws HttpException, IOException {
        // The instanceof check also covers a missing attribute or a null context, since null fails
        // it.
        Object attr = httpContext == null ? null : httpContext.getAttribute(AnalyseHttpClient.ATTRIBUTE_KEY);
        if (attr instanceof HashMap) {
            ((HashMap<String, Object>) attr).put("requestTime", System.currentTimeMillis());
            ((HashMap<String, Object>) attr).put("method", httpRequest.getRequestLine().getMethod());
            ((HashMap<String, Object>) attr).put("URL", httpRequest.getRequestLine().getUri());
        }
    }

    @Override
    public void process(HttpResponse response, HttpContext httpContext) throws HttpException, IOException {
        Object attr = httpContext == null ? null : httpContext.getAttribute(AnalyseHttpClient.ATTRIBUTE_KEY);
        if (attr instanceof HashMap) {
            ((HashMap<String, Object>) attr).put("responseTime", System.currentTimeMillis());
            HttpEntity oldEntity = response.getEntity();
            if (oldEntity != null && oldEntity.getContentType() != null) {
                for (HeaderElement mime : oldEntity.getContentType().getElements()) {
                    if (mime.getName().equalsIgnoreCase("application/json")) {
                        // BufferedHttpEntity holds a one-shot or unknown-length body in memory, so
                        // the caller can still read the response and length below is the buffered
                        // byte count in those cases.
                        HttpEntity copy = new BufferedHttpEntity(oldEntity);
                        response.setEntity(copy);
                        ((HashMap<String, Object>) attr).put("endTime", System.currentTimeMillis());
                        ((HashMap<String, Object>) attr).put("statusCode", response.getStatusLine().getStatusCode());
                        ((HashMap<String, Object>) attr).put("length", copy.getContentLength());
                        report((HashMap<String, Object>) attr);
                        AnalyseManager.getInstance().track("network", (HashMap<String, Object>) attr);
                        // Stops after the first match, so the map is reported at most once even if
                        // the header lists application/json more than once.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Hook for subclasses, called with the same map just before it goes to AnalyseManager; it does
     * nothing here.
     */
    protected void report(Map<String, Object> data) {

    }
}
