/*
 * Web view that, for http and https URLs enabled by PicassoCache and carrying the query parameter
 * shark=1, fetches the page itself on a background AsyncTask and loads the returned HTML with the
 * URL as base; any other URL, or a fetch that yields no HTML, goes through the normal WebView
 * load. The fetch sends the CookieManager cookies for the URL and applies every Set-Cookie header
 * back through CookieHelper. sharkStartTime and the URL flag from PullWebView record whether and
 * when this path was taken.
 */
package com.dianping.titans.pulltorefresh;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.URLUtil;

import com.dianping.titans.PicassoCache;
import com.dianping.titans.shark.RawCallFactoryHolder;
import com.dianping.titans.shark.SharkRetrofitProvider;
import com.dianping.titans.util.CookieHelper;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpCookie;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SharkWebView extends PullWebView {
    private boolean loadDataBlocked;

    public SharkWebView(PullToRefreshWebView ptsView, Context context, AttributeSet attrs) {
        super(ptsView, context, attrs);
    }

    @Override
    public void loadUrl(String url) {
        if (!tryLoadSharkUrl(url, null)) {
            super.loadUrl(url);
        }
    }

    @Override
    public void loadUrl(String url, Map<String,String> headers) {
        if (!tryLoadSharkUrl(url, headers)) {
            super.loadUrl(url, headers);
        }
    }

    private boolean tryLoadSharkUrl(String url, Map<String,String> headers) {
        // For every http or https URL the start time is cleared and the flag set to false before
        // deciding, so values from an earlier load do not carry over.
        boolean flag = URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url);
        if (flag)
        {
            sharkStartTime = 0;
            setUrlFlag(url, false);
        }
        if (flag && PicassoCache.isSharkEnabled(url)
            && RawCallFactoryHolder.getFactory() != null && RawCallFactoryHolder.getFactory().createFactory() != null
            && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Uri uri = null;
            try {
                // A URL that fails to parse leaves uri null and falls back to the normal load.
                uri = Uri.parse(url);
            }
            catch (Exception e) {
            }

            if (null != uri) {
                String sharkValue = uri.getQueryParameter(sharkParamName);
                if (!TextUtils.isEmpty(sharkValue) && TextUtils.equals(sharkParamValue, sharkValue)) {
                    setUrlFlag(url, true);
                    LoadHtmlTask task = new LoadHtmlTask();
                    task.setUrl(url);
                    task.setHeaders(headers);
                    task.execute();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        if (!loadDataBlocked) {
            super.loadData(data, mimeType, encoding);
        }
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (!loadDataBlocked) {
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }
    
    private void setCookie(String url, String cookieValue) {
    	if (!TextUtils.isEmpty(cookieValue))
    	{
    		List<HttpCookie> cookies = null;  
    		try {
    			cookies = HttpCookie.parse(cookieValue);
    		} 
    		catch (Exception e) {
    			// A header that cannot be parsed still reaches CookieHelper, with a null list, for
    			// the host of the requested URL.
    			cookies = null;
    		} 
    		CookieHelper.setDomainCookies(Uri.parse(url).getHost(), cookies);
    	}
    }

    class LoadHtmlTask extends AsyncTask<Void, Void, String> {
        private String url;
        private Map<String, String> headers;

        @Override
        protected String doInBackground(Void... v) {
            return fetchHtml(v);
        }

        @Override
        protected void onPostExecute(String html) {
            finishLoad(html);
        }

        void setUrl(String url) {
            this.url = url;
        }

        public void setHeaders(Map<String, String> headers) {
            this.headers = headers;
        }

        protected String fetchHtml(Void... v) {
            // Set on the worker thread when the fetch begins; tryLoadSharkUrl reset it to 0
            // beforehand.
            sharkStartTime = System.currentTimeMillis();
            if (!TextUtils.isEmpty(url)) {
                Retrofit retrofit = SharkRetrofitProvider.getInstance().getRetrofit();
                if (null == retrofit) {
                    return null;
                } else {
                    return requestHtml(retrofit.create(LoadHtmlService.class), url, headers);
                }
            }
            return null;
        }

        protected void finishLoad(String html) {
            super.onPostExecute(html);
            if (TextUtils.isEmpty(html)) {
                if (null == this.headers) {
                    // Calls the WebView's own loadUrl through super, bypassing tryLoadSharkUrl;
                    // calling this.loadUrl would run that check again and could start another
                    // fetch for the same URL.
                    SharkWebView.super.loadUrl(this.url);
                } else {
                    SharkWebView.super.loadUrl(this.url, this.headers);
                }
            } else {
                // The URL serves as both base and history URL so relative links and navigation
                // history refer to the fetched page.
                SharkWebView.this.loadDataWithBaseURL(url, html, "text/html; charset=utf-8", null, url);
            }
        }

        String requestHtml(LoadHtmlService service, String url, Map<String, String> headers) {
            if (null == service || TextUtils.isEmpty(url)) {
                return null;
            }

            Response<ResponseBody> rsp = null;
            try {
                Map<String, String> requestHeaders = new HashMap<String, String>();
                if (null != headers) {
                    requestHeaders.putAll(headers);
                }
                // Set after copying the caller's headers, so it replaces any Cookie header they
                // passed.
                requestHeaders.put("Cookie", getCookies(url));
                rsp = service.getHtmlText(url, requestHeaders).execute();
            } catch (Exception e) {
            }
            if (null != rsp) {
            	if (null != rsp.headers() && rsp.headers().size() > 0) {
            		List<Header> list = rsp.headers();
            		for (Header header : list) {
            			// Every Set-Cookie header is applied for the url's host; its name is
            			// matched case-insensitively.
            			if (TextUtils.equals("set-cookie", header.getName().toLowerCase())) {
            				setCookie(url, header.getValue());
            			}
            		}
            	}
                if (null != rsp.body()) {
                    return readStream(rsp.body().source());
                }
            }
            return null;
        }

        /**
         * Returns null on IOException or OutOfMemoryError, and closes the stream in every case.
         */
        private String readStream(InputStream in) {
            String text = null;
            if (null != in) {
                int bufferSize = 2048;
                byte[] read = new byte[bufferSize];
                byte[] buffer = new byte[bufferSize];
                int totalLength = 0;
                try {
                    int length = 0;
                    // Reads until read returns 0 or -1. Example: chunks of 2048 and 500 bytes fill
                    // the initial 2048-byte buffer, then grow it to 2548 and copy the second chunk
                    // at offset 2048.
                    while ((length = in.read(read)) > 0) {
                        if (totalLength > 0) {
                            byte[] tmp = new byte[buffer.length + length];
                            System.arraycopy(buffer, 0, tmp, 0, buffer.length);
                            buffer = tmp;
                        }
                        System.arraycopy (read, 0, buffer, totalLength, length);
                        totalLength += length;
                    }
                } catch (IOException | OutOfMemoryError e) {
                    return text;
                } finally {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
                // Decoded with the platform default charset.
                text = new String(buffer, 0, totalLength);
            }

            return text;
        }

        String getCookies(String url) {
            CookieManager cookieManager = CookieManager.getInstance();
            String cookies = null;
            if (cookieManager != null) {
                cookies = cookieManager.getCookie(url);
            }
            // Empty string, never null, when CookieManager has nothing for the URL.
            return cookies == null ? "" : cookies;
        }
    }
}
