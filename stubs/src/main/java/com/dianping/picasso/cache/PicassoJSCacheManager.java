// Stand-in for the Picasso SDK's JS cache manager: asks the Picasso JS service (PicassoManager's address) over mapi for JS by group or by names, with the "picasso" header picassocache builds, and merges the answer with picassocache; data requests go to their own mapi URL.
package com.dianping.picasso.cache;

import android.content.Context;

import com.dianping.apache.http.NameValuePair;
import com.dianping.apache.http.message.BasicNameValuePair;
import com.dianping.app.DPApplication;
import com.dianping.archive.DPObject;
import com.dianping.dataservice.RequestListener;
import com.dianping.dataservice.mapi.BasicMapiRequest;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiResponse;
import com.dianping.dataservice.mapi.MapiService;
import com.dianping.dataservice.mapi.impl.DefaultMApiService;
import com.dianping.model.PicassoJS;
import com.dianping.picasso.PicassoManager;
import com.dianping.picassocache.PicassoCache;
import com.dianping.picassocache.PicassoCacheParameters;
import com.dianping.picassocache.PicassoJSContent;
import com.dianping.util.FormInputStream;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PicassoJSCacheManager {
    private static final PicassoJSCacheManager INSTANCE = new PicassoJSCacheManager();

    private final AtomicInteger counter = new AtomicInteger();
    private final Map<String, MapiRequest> pending = new ConcurrentHashMap<>();
    private MapiService mapiService;
    private Context mapiContext;

    public interface FetchJSCallback {
        void onFinished(String id, PicassoJSModel model);

        void onFailed(String id, String reason);
    }

    public static PicassoJSCacheManager instance() {
        return INSTANCE;
    }

    public String fetchJs(String groupName, CacheType cacheType, FetchJSCallback callback) {
        return fetchJs(new PicassoCacheParameters(groupName, null, null), cacheType, null, callback);
    }

    public String fetchJs(String[] jsNames, FetchJSCallback callback) {
        return fetchJs(new PicassoCacheParameters(null, null, jsNames), CacheType.DISABLED, null, callback);
    }

    /**
     * A data request: the answer of url becomes the model's data (as text), then the named JS is
     * fetched for the same model. params are the POST form as name, value, name, value...
     */
    public String fetchJS(String url, String method, final String[] jsNames, CacheType cacheType, final FetchJSCallback callback, String... params) {
        final String id = "fetch" + counter.incrementAndGet();
        MapiRequest request = new BasicMapiRequest<Object>(url, method, "POST".equals(method) ? new FormInputStream(params) : null,
                null, "POST".equals(method) || cacheType == null ? CacheType.DISABLED : cacheType, null);
        exec(id, request, new Answer() {
            @Override
            public void onAnswer(MapiResponse response) {
                PicassoJSModel model = new PicassoJSModel();
                model.data = String.valueOf(response.result());
                if (jsNames == null || jsNames.length == 0) {
                    finish(id, model, callback);
                } else {
                    pending.remove(id);
                    fetchJs(new PicassoCacheParameters(null, null, jsNames), CacheType.DISABLED, model, callback);
                }
            }
        }, callback);
        return id;
    }

    public void cancelFetchedRequest(String id) {
        MapiRequest request = id == null ? null : pending.remove(id);
        if (request != null) {
            mapiService().abort(request, null, true);
        }
    }

    private String fetchJs(final PicassoCacheParameters params, CacheType cacheType, PicassoJSModel into, final FetchJSCallback callback) {
        final String id = "fetch" + counter.incrementAndGet();
        final PicassoJSModel model = into == null ? new PicassoJSModel() : into;
        List<NameValuePair> headers = new ArrayList<>();
        for (Map.Entry<String, String> header : PicassoCache.INSTANCE.headerForParam(params).entrySet()) {
            headers.add(new BasicNameValuePair(header.getKey(), header.getValue()));
        }
        exec(id, new BasicMapiRequest<Object>(PicassoManager.getJsServiceUrl(), "GET", null, headers, cacheType, null), new Answer() {
            @Override
            public void onAnswer(MapiResponse response) {
                model.js.putAll(PicassoCache.INSTANCE.getJSMapFromJSArray(params, toContents(response.result()), true));
                finish(id, model, callback);
            }
        }, callback);
        return id;
    }

    private interface Answer {
        void onAnswer(MapiResponse response);
    }

    private void exec(final String id, MapiRequest request, final Answer answer, final FetchJSCallback callback) {
        pending.put(id, request);
        mapiService().exec(request, new RequestListener<MapiRequest, MapiResponse>() {
            @Override
            public void onRequestFinish(MapiRequest req, MapiResponse response) {
                if (pending.get(id) == req) {
                    answer.onAnswer(response);
                }
            }

            @Override
            public void onRequestFailed(MapiRequest req, MapiResponse response) {
                if (pending.remove(id) == req) {
                    callback.onFailed(id, response.message() != null ? response.message().content() : String.valueOf(response.error()));
                }
            }
        });
    }

    private void finish(String id, PicassoJSModel model, FetchJSCallback callback) {
        pending.remove(id);
        callback.onFinished(id, model);
    }

    private static PicassoJSContent[] toContents(Object result) {
        if (!(result instanceof DPObject[])) {
            return null;
        }
        DPObject[] objects = (DPObject[]) result;
        PicassoJSContent[] contents = new PicassoJSContent[objects.length];
        for (int i = 0; i < objects.length; i++) {
            try {
                PicassoJS js = objects[i].decodeToObject(PicassoJS.DP_CREATOR);
                contents[i] = new PicassoJSContent(js.name, js.content, js.hashCode, js.contentList.length == 0 ? null : js.contentList);
            } catch (Exception e) {
                contents[i] = new PicassoJSContent(null, null, "", null);
            }
        }
        return contents;
    }

    /**
     * The app's mapi service when the app is a DPApplication, else one of the stand-in's own for
     * the context PicassoManager was started with (made anew when that context changes).
     */
    private synchronized MapiService mapiService() {
        Context context = PicassoManager.getContext();
        if (context == null) {
            context = DPApplication.getContext();
        }
        if (context instanceof DPApplication) {
            return ((DPApplication) context).mapiService();
        }
        if (mapiService == null || mapiContext != context) {
            mapiService = new DefaultMApiService(context);
            mapiContext = context;
        }
        return mapiService;
    }
}
