/*
 * Runs as an Apache request interceptor that passes each outgoing request to CandyPreprocessor
 * and, when that returns a URI, rewrites the request to it with extra headers. It acts only on
 * RequestWrapper instances. It gathers the user agent, content type and all headers, rebuilds the
 * full target URI, and picks processPost, processGet or processRequest by HTTP method. The version
 * and resolver inherited from CandyConfig go along on each call. readRequestBody may swap a
 * one-shot entity for a buffered one so the body can still be sent.
 */
package com.meituan.android.common.candy;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.RequestWrapper;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public class CandyInterceptor extends CandyConfig implements HttpRequestInterceptor {

    private Context context;

    public CandyInterceptor(Context ctx) {
        context = ctx;
    }

    private URI buildTargetUri(HttpHost hosts, RequestWrapper wrapper) {
        Uri originalUri = Uri.parse(wrapper.getOriginal().getRequestLine().getUri());
        String mURI = URI.create(wrapper.getURI().toASCIIString()).toASCIIString();
        Uri.Builder builder = Uri.parse(mURI).buildUpon();
        if (TextUtils.isEmpty(originalUri.getHost()) && hosts != null) {
            String redirect_full_uri = originalUri.toString();
            originalUri = Uri.parse(hosts.toURI() + redirect_full_uri);
        }
        // Cutting at the first '?' drops the original query; when the original has none the whole
        // string is kept.
        String urlPath = TextUtils.isEmpty(originalUri.getEncodedQuery())?originalUri.toString():originalUri.toString().split("\\?")[0];
        String query = builder.build().getEncodedQuery();
        // With no query in the wrapper URI the result has no trailing '?'.
        return URI.create(query == null ? urlPath : urlPath + "?" + query);
    }

    private URI normalizeUri(URI oldUri) {
        String oldUriString = oldUri.toASCIIString();
        URI newUri = URI.create(TextUtils.isEmpty(oldUri.getPath())?"/?"+Uri.parse(oldUri.toASCIIString()).getEncodedQuery() : "/" + oldUriString.split("//", 2)[1].split("/", 2)[1]);

        return newUri;
    }

    @Override
    public void process(HttpRequest httpRequest, HttpContext httpContext) throws HttpException, IOException {
        // Only RequestWrapper exposes both the original request and a settable URI, so other
        // request types pass through unchanged.
        if (!(httpRequest instanceof RequestWrapper)) {
            return;
        }

        RequestWrapper mHttpRequest = (RequestWrapper) httpRequest;

        // May be null, in which case buildTargetUri keeps a relative original line as it is.
        HttpHost targetHost = (HttpHost) httpContext.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
        Map<String, String> dcpRetVal = new HashMap<String, String>();
        String ua = "";
        String contentType = "";
        Map<String, String> headers_map = new HashMap<String, String>();
        // The entity's own content type wins; the Content-Type header is used only when that is
        // missing or empty.
        if (httpRequest instanceof HttpEntityEnclosingRequest) {
            HttpEntity entity = ((HttpEntityEnclosingRequest) httpRequest).getEntity();
            if (entity == null){
                contentType = "";
            } else {
                Header contentTypeHeader = entity.getContentType();
                contentType = contentTypeHeader==null?"":contentTypeHeader.getValue();
            }
        }
        for (Header header : httpRequest.getAllHeaders()) {
            // Repeated header names keep only the last value in headers_map.
            headers_map.put(header.getName(), header.getValue());
            if (header.getName().equalsIgnoreCase("user-agent")) {
                ua = header.getValue();
            }
            if (TextUtils.isEmpty(contentType)) {
                if (header.getName().equalsIgnoreCase("Content-Type")) {
                    contentType = header.getValue();
                }
            }
        }

        // Intercept POST
        URI newURI;
        // Methods compare case-insensitively; anything other than POST or GET goes to
        // processRequest with its method name. The GET path passes neither body nor header map.
        if (httpRequest.getRequestLine().getMethod().equalsIgnoreCase("post")) {
            newURI = CandyPreprocessor.processPost(context, buildTargetUri(targetHost, mHttpRequest),
                    readRequestBody(httpRequest), ua, contentType, dcpRetVal, headers_map,
                    version, resolver);
        } else if (httpRequest.getRequestLine().getMethod().equalsIgnoreCase("get")) {
            newURI = CandyPreprocessor.processGet(context, buildTargetUri(targetHost, mHttpRequest),
                    ua, contentType, dcpRetVal,  version, resolver);
        } else {
            // Other verbs
            newURI = CandyPreprocessor.processRequest(context, buildTargetUri(targetHost, mHttpRequest),
                    readRequestBody(httpRequest), ua, contentType, dcpRetVal, httpRequest.getRequestLine().getMethod() ,headers_map,
                    version, resolver);
        }
        // A null URI from the preprocessor leaves the request untouched, and none of the collected
        // dcpRetVal headers are added.
        if (newURI != null) {
            for (Map.Entry<String, String> entry : dcpRetVal.entrySet()) {
                httpRequest.addHeader(entry.getKey(), entry.getValue());
            }
            // Checks the wrapper's URI before it is replaced, so only requests that had no host
            // are normalized.
            if (TextUtils.isEmpty(mHttpRequest.getURI().getHost())) {
                newURI = normalizeUri(newURI);
            }

            mHttpRequest.setURI(newURI);
        }
    }

    /**
     * Returns null when there is no entity or neither read path works; on success the request may
     * now hold a BufferedHttpEntity instead of its original entity.
     */
    private static byte[] readRequestBody(HttpRequest request) {
        if (request instanceof HttpEntityEnclosingRequest) {
            HttpEntityEnclosingRequest entityRequest = (HttpEntityEnclosingRequest) request;
            if (entityRequest.getEntity() != null) {
                HttpEntity entity = entityRequest.getEntity();
                try {
                    // buffer one-shot entities so the body can still be sent after reading it here
                    if (!entityRequest.getEntity().isRepeatable()) {
                        entity = new BufferedHttpEntity(entityRequest.getEntity());
                        entityRequest.setEntity(entity);
                    }
                    try {
                        return StreamUtils.readBytes(entity.getContent());
                    } catch (Exception e) {
                        // Fallback when getContent fails, as it does for httpmime multipart
                        // entities; a repeatable one is written into a buffer sized from its
                        // reported length.
                        if (entity instanceof org.apache.http.entity.mime.MultipartEntity) {
                            org.apache.http.entity.mime.MultipartEntity multipartEntity = (org.apache.http.entity.mime.MultipartEntity) entity;
                            if (multipartEntity.isRepeatable()) {
                                long contentLength = multipartEntity.getContentLength();
                                ByteArrayOutputStream out = new ByteArrayOutputStream((int) contentLength);
                                multipartEntity.writeTo(out);
                                return out.toByteArray();
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

}
