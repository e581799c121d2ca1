/*
 * Sends each request either straight to an HttpService or, when an IdleFailoverService was
 * created, through a FailoverRequest observable that is handed both services. Before routing, exec
 * makes sure a request with a body carries a Content-Type header. On the failover path it also
 * marks the request blocked when its host plus path matches a NetworkConfig black-list pattern.
 * Each response on that path is then reported to the monitor with status, tunnel, source, size and
 * elapsed time.
 */
package dianping.com.idleshark.tunnel;

import android.content.Context;

import com.dianping.networklog.LogSwitch;
import com.dianping.nvnetwork.NetworkConfig;
import com.dianping.nvnetwork.NetworkEnv;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.service.RxService;
import com.dianping.nvnetwork.service.http.HttpService;
import com.dianping.nvnetwork.util.UrlMatcher;

import dianping.com.idleshark.encrypt.codec.IdleLog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;

public class FailoverInterceptor implements RxService {
    private HttpService httpExecutor = new HttpService();
    private IdleFailoverService failoverService;

    public FailoverInterceptor(Context context) {
        // The failover service is created only when logging is switched on for this context or
        // idle mode is enabled; otherwise every exec goes to plain HTTP.
        boolean isLogEnabled = LogSwitch.isEnabled(context);
        if (failoverService == null && (isLogEnabled || NetworkEnv.isIdleEnabled())) {
            failoverService = new IdleFailoverService(context);
        }
    }

    /**
     * Key comparison ignores case, so "content-type" also counts; a null map means the header is
     * absent.
     */
    private boolean containsHeader(Map<String, String> map, String key) {
        if (map != null) {
            Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, String> item = iterator.next();
                if (item.getKey().equalsIgnoreCase(key)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public Observable<Response> exec(final Request request) {
        final long startTime = System.currentTimeMillis();

        try {
            if (request.input() != null && (request.headers() == null || !containsHeader(request.headers(), "Content-Type"))) {
                // A body without Content-Type fails hard in debug builds: AssertionError is an
                // Error, not an Exception, so the catch below does not swallow it. In release
                // builds the form-encoded type is added instead.
                if (NetworkEnv.isDebug()) {
                    IdleLog.error("IdleFailoverService:request body is not empty and must be set http header Content-Type");
                    throw new AssertionError("request body is not empty and must be set http header Content-Type");
                } else {
                    request.addHeader("Content-Type", "application/x-www-form-urlencoded");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Observable<Response> observable;
        if (failoverService == null) {
            observable = httpExecutor.exec(request);
        } else {
            try {
                URL mUrl = new URL(request.url());
                // The match key is host followed by path, without scheme, port or query; host a.b
                // with path /x gives a.b/x. The first matching pattern marks the request blocked
                // and ends the scan.
                String key = mUrl.getHost() + mUrl.getPath();
                List<String> blackList = NetworkConfig.getInstance().getBlackList();
                if (blackList != null && blackList.size() > 0) {
                    for (int i = 0; i < blackList.size(); i++) {
                        String path = blackList.get(i);
                        if (UrlMatcher.matches(key, path)) {
                            request.setBlocked(true);
                            break;
                        }
                    }
                }
            } catch (MalformedURLException e) {
                // A URL that cannot be parsed skips the black-list check, but the request still
                // goes through failover.
                e.printStackTrace();
            }
            FailoverRequest failoverRequest = new FailoverRequest(request, httpExecutor, failoverService);
            observable = Observable.create(failoverRequest).doOnNext(new Action1<Response>() {
                @Override
                public void call(Response response) {
                    logResult(response);
                }

                public void logResult(Response result) {
                    try {
                        JSONObject dcInfo = new JSONObject();
                        dcInfo.put("status", result.statusCode());
                        if (result.headers() != null) {
                            dcInfo.put("headers", result.headers().toString());
                        }
                        dcInfo.put("tunnel", result.tunnel());
                        dcInfo.put("source", result.source);
                        String cmd = "idle_" + NetworkEnv.monitor().getCommand(request.url());
                        // Size is the body length in bytes, 0 when the response has no body.
                        int size = result.result() != null ? result.result().length : 0;


                        // Elapsed time runs from the start of exec, so it includes the header
                        // check and every attempt the failover request makes; 1250 ms passes on as
                        // 1250.
                        int costTime = (int) (System.currentTimeMillis() - startTime);
                        NetworkEnv.monitor().pv4(0L, cmd, 0, result.networkType, result.statusCode(), 0, size, costTime, result.ip, dcInfo.toString());

                    } catch (Throwable e) {
                        // Monitoring errors are only printed, so they do not break the response
                        // stream.
                        e.printStackTrace();
                    }
                }
            });
        }

        return observable;
    }
}
