/*
 * processPost and processGet both call processRequest with their method. processRequest wraps the
 * arguments in a PreparedRequest, invokes CandyJni.ClientKey, then signs a newline-joined input
 * built from the request. The headers it adds go into the caller's out map, and the signed URI is
 * returned. Any early null return leaves out untouched.
 */
package com.meituan.android.common.candy;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.common.nativelib.NativeLibrary;

import java.net.URI;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Map;

/**
 * Signs a request with the native candy signer. The signature covers the method, path, query,
 * content type, user agent and the body's MD5; it is added to the query as candysign, and the
 * version and client key go into the returned headers. Without the native library nothing is signed
 * and null is returned.
 */
final class CandyPreprocessor {
    static final String SIGN_PARAM = "candysign";
    static final String VERSION_HEADER = "candy-version";
    static final String CLIENT_KEY_HEADER = "candy-clientkey";

    private CandyPreprocessor() {
    }

    static URI processPost(Context context, URI uri, byte[] body, String ua, String contentType,
                           Map<String, String> out, Map<String, String> headers,
                           CandyVersion version, CandyVersionResolver resolver) {
        // POST passes the body and headers; GET passes neither, so its signature covers the MD5 of
        // an empty body.
        return processRequest(context, uri, body, ua, contentType, out, "POST", headers, version, resolver);
    }

    static URI processGet(Context context, URI uri, String ua, String contentType, Map<String, String> out,
                          CandyVersion version, CandyVersionResolver resolver) {
        return processRequest(context, uri, null, ua, contentType, out, "GET", null, version, resolver);
    }

    static URI processRequest(Context context, URI uri, byte[] body, String ua, String contentType,
                              Map<String, String> out, String method, Map<String, String> headers,
                              CandyVersion version, CandyVersionResolver resolver) {
        // The checks run before anything is built, so a null uri or a missing native library never
        // reaches CandyJni.
        if (uri == null || !NativeLibrary.isLoaded()) {
            return null;
        }
        PreparedRequest request = new PreparedRequest(uri, body, ua, contentType, version, resolver);
        // Must come before signingInput, which reads getMethod, and before isPostRequest is asked,
        // since that is derived from the method.
        request.setMethod(method);
        request.setHeaders(headers);
        // CandyJni.ClientKey runs before signing, and Client_KEY is read only after both calls.
        CandyJni.ClientKey(context);
        String signature = CandyJni.getCandyData(context, signingInput(request));
        // A null or empty signature aborts with null before any header is put into out.
        if (TextUtils.isEmpty(signature)) {
            return null;
        }
        out.put(VERSION_HEADER, request.getVersion().toString());
        if (CandyJni.Client_KEY != null) {
            out.put(CLIENT_KEY_HEADER, CandyJni.Client_KEY);
        }
        // The URI goes to Android's Uri as its ASCII string so appendQueryParameter can add the
        // encoded signature while keeping the existing query.
        return URI.create(Uri.parse(uri.toASCIIString()).buildUpon()
                .appendQueryParameter(SIGN_PARAM, signature).build().toString());
    }

    private static byte[] signingInput(CandyRequest request) {
        // The raw, still-encoded query is signed. A missing query becomes "" and a null content
        // type prints as "null", e.g. "GET\n/p\na=1\nnull\nUA\nd41d8cd98f00b204e9800998ecf8427e"
        // for a bodiless GET.
        String query = request.getUri().getRawQuery();
        String input = request.getMethod() + "\n" + request.getRawPath() + "\n" + (query == null ? "" : query)
                + "\n" + request.getContentType() + "\n" + request.getUserAgent() + "\n" + md5Hex(request.getBody());
        return input.getBytes(Charset.forName("UTF-8"));
    }

    private static String md5Hex(byte[] body) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(body == null ? new byte[0] : body)) {
                // %02x prints each signed byte as two lowercase hex digits, e.g. -1 as "ff",
                // giving 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Feeds the fixed call arguments to BaseCandyRequest through its hooks.
     */
    private static final class PreparedRequest extends BaseCandyRequest {
        private final URI uri;
        private final byte[] body;
        private final String userAgent;
        private final String contentType;
        private final CandyVersion version;
        private final CandyVersionResolver resolver;

        PreparedRequest(URI uri, byte[] body, String userAgent, String contentType, CandyVersion version,
                        CandyVersionResolver resolver) {
            this.uri = uri;
            this.body = body;
            this.userAgent = userAgent;
            this.contentType = contentType;
            this.version = version;
            this.resolver = resolver;
        }

        @Override
        protected URI buildUri() {
            return uri;
        }

        @Override
        protected String readUserAgent() {
            return userAgent;
        }

        @Override
        protected String readContentType() {
            return contentType;
        }

        @Override
        protected boolean isPostRequest() {
            return "POST".equalsIgnoreCase(getMethod());
        }

        @Override
        protected CandyVersion getDefaultVersion() {
            return version;
        }

        @Override
        protected CandyVersionResolver getResolver() {
            return resolver;
        }

        @Override
        public byte[] getBody() {
            return body;
        }

        @Override
        public String getRequestId() {
            return null;
        }

        @Override
        public String getCacheKey() {
            // The full URI string, including its query, is the cache key.
            return uri.toString();
        }
    }
}
