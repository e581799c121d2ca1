/*
 * Runs HttpRequests through an NVNetworkService: exec registers a Task in the running map, the
 * executor runs it off the caller's thread, and the result is posted to the main looper. The
 * running map is the state that ties exec, abort and the Task together: a Task performs only if it
 * is still registered when it starts, and calls its listener only if it can still remove itself on
 * the main thread. execSync builds the same Task but calls perform directly, with no map entry and
 * no listener. Subclasses can swap the Task, rewrite the HttpRequest inside it, or rewrite the
 * built Request.
 */
package com.dianping.dataservice.http.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dianping.apache.http.NameValuePair;
import com.dianping.apache.http.message.BasicNameValuePair;
import com.dianping.dataservice.ProgressListener;
import com.dianping.dataservice.RequestListener;
import com.dianping.dataservice.http.HttpRequest;
import com.dianping.dataservice.http.HttpResponse;
import com.dianping.dataservice.http.HttpService;
import com.dianping.nvnetwork.NVNetworkService;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Runs HTTP requests on the executor through NVNetwork and calls the listener back on the main
 * thread. A transport failure goes to onRequestFailed; any HTTP answer to onRequestFinish.
 */
public class DefaultHttpService implements HttpService {

    private final Executor executor;
    private final NVNetworkService network;
    /**
     * Callbacks are posted here so listeners run on the main thread, whichever executor thread
     * performed the request.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Requests started by exec and not yet delivered or aborted; an entry is added before the task
     * is queued and taken out by abort or by the delivery step, whichever comes first.
     */
    private final ConcurrentHashMap<HttpRequest, Task> running = new ConcurrentHashMap<HttpRequest, Task>();

    public DefaultHttpService(Context context, Executor executor) {
        this.executor = executor;
        this.network = new NVNetworkService(context);
    }

    /**
     * The NVNetwork service this service's requests go through.
     */
    public NVNetworkService network() {
        return network;
    }

    /**
     * Override to supply a Task subclass; exec and execSync both go through here, so a changed
     * Task applies to both paths.
     */
    protected Task createTask(HttpRequest request, RequestListener<HttpRequest, HttpResponse> listener) {
        return new Task(request, listener);
    }

    /**
     * The last chance to change the outgoing request, such as its URL or proxy.
     */
    protected Request transferRequest(Request request) {
        return request;
    }

    @Override
    public void exec(HttpRequest request, RequestListener<HttpRequest, HttpResponse> listener) {
        Task task = createTask(request, listener);
        // A request equal to one already running is ignored: the new task is dropped and its
        // listener never hears back.
        if (running.putIfAbsent(request, task) != null) {
            return;
        }
        // onRequestStart fires on the caller's thread, before the task is queued.
        if (listener instanceof ProgressListener) {
            ((ProgressListener<HttpRequest, HttpResponse>) listener).onRequestStart(request);
        }
        executor.execute(task);
    }

    @Override
    public HttpResponse execSync(HttpRequest request) {
        // Bypasses the running map, so it can't be aborted and neither blocks nor is blocked by an
        // exec of the same request; it holds the caller for the whole network call.
        return createTask(request, null).perform();
    }

    @Override
    public void abort(HttpRequest request, RequestListener<HttpRequest, HttpResponse> listener, boolean mayInterruptIfRunning) {
        Task task = running.get(request);
        // Only the listener that started the request, compared by identity, can abort it; removing
        // the entry keeps the task from performing if it hasn't started, and keeps the callback
        // from firing if it has.
        if (task != null && task.listener == listener) {
            running.remove(request, task);
        }
    }

    protected class Task implements Runnable {

        protected final HttpRequest request;
        protected final RequestListener<HttpRequest, HttpResponse> listener;

        public Task(HttpRequest request, RequestListener<HttpRequest, HttpResponse> listener) {
            this.request = request;
            this.listener = listener;
        }

        protected HttpRequest transformRequest(HttpRequest request) {
            return request;
        }

        @Override
        public void run() {
            // Aborted before the executor reached it, or replaced: the network call is skipped
            // entirely.
            if (running.get(request) != this) {
                return;
            }
            final HttpResponse response = perform();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The remove succeeds only if no abort happened meanwhile, so an aborted
                    // request never reaches its listener even when its response already came back.
                    if (!running.remove(request, Task.this)) {
                        return;
                    }
                    if (response.error() == null) {
                        listener.onRequestFinish(request, response);
                    } else {
                        listener.onRequestFailed(request, response);
                    }
                }
            });
        }

        HttpResponse perform() {
            HttpRequest r = transformRequest(request);
            // Headers are flattened into a map, so a repeated header name keeps only its last
            // value.
            HashMap<String, String> headers = new HashMap<String, String>();
            if (r.headers() != null) {
                for (NameValuePair h : r.headers()) {
                    headers.put(h.getName(), h.getValue());
                }
            }
            // The timeout is narrowed to int; transferRequest sees the fully built Request, and
            // whatever it returns is what goes out.
            Request out = transferRequest(new Request.Builder().url(r.url()).method(r.method()).headers(headers)
                    .input(r.input()).timeout((int) r.timeout()).build());
            Response resp = network.execSync(out);
            List<NameValuePair> respHeaders = new ArrayList<NameValuePair>();
            if (resp.headers() != null) {
                for (Map.Entry<String, String> h : resp.headers().entrySet()) {
                    respHeaders.add(new BasicNameValuePair(h.getKey(), h.getValue()));
                }
            }
            // Tagged "http" as the channel; the NVNetwork error becomes the response error, which
            // decides between finish and failed in run.
            return new SourcedHttpResponse(resp.statusCode(), resp.result(), respHeaders, resp.error(), "http");
        }
    }
}
