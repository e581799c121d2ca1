/*
 * Serves WebView resource requests from an on-disk cache and fills that cache in the background.
 * intercept matches a request URL against the ServiceConfig found for the current domain. It
 * returns either a ready response over the cached file, or a response carrying the request and
 * config. Passing that second kind to handleRequest runs a DownloadTask2 on the shared executor.
 * The task reads the resource from a local static-host loader or the network, streams it to a
 * ResponseListener, and saves it with its metadata. setDomain must be called first, because
 * intercept, fetchConfig and storeResponse all depend on domain.
 */
package com.dianping.titans.service;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;

import com.dianping.titans.cache.MimeTypeInputStream;
import com.dianping.titans.dns.DnsResourceLoader;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.meituan.android.time.Clock.currentTimeMillis;

/**
 * cache 管理器，提供一些基本能力
 */
public final class CacheManager {

    /**
     * Read buffer size in bytes for copying downloads, so each onData call receives at most this
     * many bytes.
     */
    public static final int BUFFER_SIZE = 10240; // 10K
    /**
     * A config document is fetched only when its scheme equals one of these strings exactly, and
     * the comparison is case-sensitive.
     */
    private static final String[] SCHEMES = new String[]{
        "https"
    };
    /**
     * Main document URL. It is volatile so that a value set on one thread is seen by intercept on
     * other threads.
     */
    private volatile String domain;
    /**
     * Futures of submitted download tasks, kept so cancelTasks can cancel them.
     */
    private final ArrayList<Future> pendingTasks = new ArrayList<>();
    /**
     * Supplies the config lookup, disk cache, executor, context and Retrofit instance used below.
     */
    private ServiceWorkerManager cache;

    CacheManager(ServiceWorkerManager cache){
        this.cache = cache;
    }
    /**
     * 设置业务域名
     */
    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getDomain() {
        return domain;
    }

    /**
     * 拦截请求
     */
    @TargetApi(21)
    public CachedResponse intercept(WebResourceRequest request) {
        // 要求5.0以上
        if (Build.VERSION.SDK_INT < 21) {
            // Below API 21 WebResourceRequest is unavailable, so nothing is intercepted and the
            // request loads normally.
            return null;
        }

        // With no domain there is no config scope to search, so every request passes through.
        if (request == null || TextUtils.isEmpty(domain)) {
            return null;
        }

        // 解析请求的url
        String url = request.getUrl()
                .toString();
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // 是否有效范围
        Pair<String, ServiceConfig> serviceInfo = cache.findConfig(url, domain);
        // findConfig returns the matched path paired with its config. Null means the URL is
        // outside every configured scope.
        if (serviceInfo == null) {
            return null;
        }

        ServiceConfig config = serviceInfo.second;

        //是否被排除
        if (config.isExclude()) {
            return null;
        }

        // 尝试拿本地缓存文件的对应的输入流
        DiskCache diskCache = cache.getDiskCache();
        // Without a disk cache there is nowhere to read or write, so interception is skipped.
        if (diskCache == null) {
            return null;
        }

        // From here on the result is non-null. It carries a stream when a valid cached copy
        // exists; otherwise it carries request and config so the caller can pass it to
        // handleRequest.
        CachedResponse resp = new CachedResponse();
        resp.encoding = "UTF-8";
        resp.message = "Cache OK";
        String mimeType = config.getMime();
        // The config's mime type wins, and an empty one falls back to a guess from the URL.
        resp.mimeType = TextUtils.isEmpty(mimeType) ? FileUtils.guessMimeType(url) : mimeType;
        resp.matchedPath = serviceInfo.first;
        Map<String, String> headers = config.getHeaders();
        // A null header map in the config is replaced by defaults derived from the URL.
        resp.headers = headers == null ? FileUtils.defaultHeaders(url) : headers;

        // The file name is the key from keyFor, so with noQuery set, URLs that differ only in
        // their query share one file.
        File file = diskCache.get(diskCache.keyFor(url, config.isNoQuery()));
        if (file != null && file.exists()) {
            CacheEntry entry = ServiceWorkerManager.loadCacheMeta(file);
            // Metadata that fails to parse, is outside maxAge, or does not match the config hash
            // falls through to the removal below.
            if (entry != null && config.isValid(entry)) {
                // The file is acquired before the stream is opened. If the acquire fails, nothing
                // is served and the file is left in place.
                if (!ServiceWorkerManager.acquireFile(file, true)) {
                    return null;
                }
                try {
                    Map<String, String> respHeaders = new HashMap<>();
                    respHeaders.putAll(entry.headers);
                    // Cached response headers go in first, so config or default headers replace
                    // any header with the same name.
                    respHeaders.putAll(resp.headers);
                    resp.headers = respHeaders;
                    // CacheFileInputStream releases this acquire when the consumer closes it.
                    resp.stream = new CacheFileInputStream(file);
                    return resp;
                } catch (Exception e) {
                    resp.stream = null;
                    // Opening the file failed, so the acquire is released here and the cache entry
                    // is dropped below.
                    ServiceWorkerManager.acquireFile(file, false);
                }
            }
            // 清除缓存
            diskCache.remove(file.getName());
        }
        // Request and config are set only on this path. handleRequest needs them and reports an
        // error when config is null.
        resp.request = request;
        resp.config = config;
        return resp;
    }

    /**
     * 处理拦截回调请求
     */
    @TargetApi(21)
    public void handleRequest(CachedResponse response, ResponseListener listener) {
        // Null arguments throw. Every later problem is reported through listener.onError instead.
        if (listener == null || response == null) {
            throw new IllegalArgumentException("neither bundle nor listener can be null");
        }

        WebResourceRequest request = response.request;
        if (request == null || TextUtils.isEmpty(request.getUrl()
                .toString())) {
            listener.onError(request, "invalid request");
            return;
        }

        if (Build.VERSION.SDK_INT < 21) {
            listener.onError(request, "api miss");
            return;
        }

        ServiceConfig config = response.config;
        // A response that intercept already served from cache has no config, so it is rejected
        // here.
        if (config == null) {
            listener.onError(request, "no worker founded");
            return;
        }

        // The task receives its collaborators here and runs on the executor, so listener callbacks
        // arrive on an executor thread, not on the calling thread.
        DownloadTask2 task = new DownloadTask2();
        task.listener = listener;
        task.response = response;
        task.context = cache.getContext();
        task.cache = cache.getDiskCache();
        task.retrofit = cache.getRetrofit();
        // The Future is kept for cancelTasks. Entries stay in the list until cancelTasks clears
        // it.
        pendingTasks.add(cache.getExecutor()
                .submit(task));
    }


    /**
     * Validates the arguments, then hands the download to ServiceWorkerManager.fetchConfig. Each
     * rejection is reported once through listener, which may be null.
     */
    public void fetchConfig(String doc, String url, boolean shouldUpdate, ErrorListener listener) {
        // 主文档为空
        if (TextUtils.isEmpty(domain)) {
            if (listener != null) {
                listener.onError(doc, ErrorListener.FAILURE, "main doc null");
            }
            return;
        }

        // doc范围非法
        if (TextUtils.isEmpty(doc) || !domain.startsWith(doc)) {
            if (listener != null) {
                listener.onError(doc, ErrorListener.SCOPE_ILLEGAL, "scope illegal");
            }
            return;
        }

        // 配置文件地址不能为空
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onError(doc, ErrorListener.EMPTY_URL, "configure url empty");
            }
            return;
        }

        try {
            Uri uri = Uri.parse(doc);
            String scheme = uri.getScheme();
            boolean forbidden = true;
            // equals is used, so the scheme must match a SCHEMES entry character for character.
            for (String s : SCHEMES) {
                if (s.equals(scheme)) {
                    forbidden = false;
                    break;
                }
            }

            // scheme禁用
            if (forbidden) {
                if (listener != null) {
                    listener.onError(
                            doc,
                            ErrorListener.SCHEME_FORBIDDEN,
                            "scheme forbidden");
                }
                return;
            }

            // 下载配置文件
            cache.fetchConfig(doc, url, shouldUpdate, listener);
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(doc, ErrorListener.FAILURE, e.getMessage());
            }
        }

    }

    /**
     * An empty doc is ignored; otherwise the config stored for doc is dropped.
     */
    public void removeCache(String doc) {
        if (!TextUtils.isEmpty(doc)) {
            cache.removeConfig(doc);
        }
    }

    /**
     * Adds an externally downloaded file to the cache. Returns false unless the URL's host equals
     * the domain's host ignoring case and cacheFile succeeds; any exception also yields false.
     */
    public boolean storeResponse(String url, boolean noQuery, Map<String, String> rawHeaders, File file) {
        // Uri不正确
        if (TextUtils.isEmpty(url) || file == null || !file.exists()) {
            return false;
        }
        try {
            String host = Uri.parse(url)
                    .getHost();
            // host不同不保存
            if (TextUtils.isEmpty(host)
                    || !host.equalsIgnoreCase(Uri.parse(domain)
                    .getHost())) {
                return false;
            }

            return cache.cacheFile(url, noQuery, rawHeaders, file);
        } catch (Exception ignored) {
        }

        return false;
    }

    /**
     * Interrupts downloads that have not finished, then forgets all futures. Tasks already done
     * are left alone.
     */
    void cancelTasks() {
        for (Future task : pendingTasks) {
            if (task != null && !task.isDone()) {
                task.cancel(true);
            }
        }
        pendingTasks.clear();
    }

    /**
     * One download of a single intercepted resource. handleRequest sets the fields before
     * submission, and entry and saved are filled in while run executes.
     */
    @TargetApi(21)
    private static class DownloadTask2 implements Runnable {

        ResponseListener listener;
        Context context;
        Retrofit retrofit;
        CachedResponse response;
        DiskCache cache;
        /**
         * Metadata built from whichever source produced the stream. Its stamp is reset when the
         * file is saved.
         */
        CacheEntry entry;
        /**
         * True only when the stream was read to the end and also written to the file.
         */
        boolean saved;

        /**
         * 读取本地资源缓存
         */
        InputStream readFromCache(String url) {
            // Only hosts that DnsResourceLoader treats as static are tried. Any failure yields
            // null, so run falls back to the network.
            InputStream is = null;
            try {
                DnsResourceLoader fileLoader = new DnsResourceLoader(context);
                boolean isStatic = fileLoader.isStaticHost(url);
                if (isStatic) {
                    MimeTypeInputStream data = fileLoader.interceptRequest(url);
                    if (data != null) {
                        if (data.response != null) {
                            is = data.response.getData();
                            if (is != null) {
                                // entry is set only when a stream is returned, so run never holds
                                // a stream without metadata.
                                entry = new CacheEntry(
                                        data.response.getResponseHeaders(),
                                        currentTimeMillis());
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            return is;
        }

        /**
         * 从网络加载文件
         */
        InputStream downloadFromNetwork(String url) {
            InputStream is = null;
            try {
                // execute blocks this executor thread until the response arrives.
                Call<ResponseBody> call = retrofit.create(Api.class)
                        .load(url);
                Response<ResponseBody> response = call.execute();
                // A null body, like any exception, makes this method return null.
                ResponseBody body = response.body();
                if (body != null) {
                    List<Header> rawHeaders = response.headers();
                    Map<String, String> headers = new HashMap<>();
                    if (rawHeaders != null) {
                        for (Header header : rawHeaders) {
                            // When a header name repeats, only its last value is kept.
                            headers.put(header.getName(), header.getValue());
                        }
                    }
                    entry = new CacheEntry(headers, currentTimeMillis());
                    is = body.source();
                }
            } catch (Exception ignored) {
            }
            return is;
        }

        /**
         * 将输入流写入File
         */
        boolean copyToFile(InputStream is, File file) {
            FileOutputStream fos = null;
            boolean success = false;
            // The lock decides whether the file is written. Without it the data is still streamed
            // to the listener but not saved.
            boolean isDownloading = false;
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                isDownloading = ServiceWorkerManager.tryLockFile(file, false, true);
                // 写入缓存文件
                fos = isDownloading ? new FileOutputStream(file) : null;
                int len;
                boolean shouldContinue = true;
                // The whole stream is always drained, so the file is complete even after the
                // listener stops accepting data.
                while ((len = is.read(buffer)) != -1) {
                    if (isDownloading) {
                        fos.write(buffer, 0, len);
                    }
                    if (shouldContinue) {
                        // Once onData returns false it is not called again. The buffer is reused
                        // by the next read, so the listener must use the bytes before returning; a
                        // 25,000-byte body needs at least three calls, each with len of at most
                        // 10,240.
                        shouldContinue = listener.onData(response.request, buffer, len);
                    }
                }
                // Reached only when reading and writing finished without an exception.
                success = true;
                saved = isDownloading;
            } catch (Exception ignored) {
            } finally {
                FileUtils.closeQuietly(fos);
                FileUtils.closeQuietly(is);
                // This pairs with the earlier tryLockFile call and runs only if that call
                // succeeded, after both streams are closed.
                if (isDownloading) {
                    ServiceWorkerManager.tryLockFile(file, true, false);
                }
            }
            return success;
        }

        @Override
        public void run() {
            WebResourceRequest request = response.request;
            ServiceConfig config = response.config;
            String url = request.getUrl()
                    .toString();
            InputStream is;
            // The target path uses the same key rule that intercept used to look the file up.
            File file = cache.fileFor(url, config.isNoQuery());

            // 先尝试读取缓存，失败再从网络下载
            is = readFromCache(url);
            if (is == null) {
                is = downloadFromNetwork(url);
            }
            if (is == null) {
                listener.onError(request, "download failed");
                return;
            }
            // success means the data was fully streamed. Metadata and the cache entry are written
            // only when the file was also saved.
            if (copyToFile(is, file)) {
                listener.onSuccess(response.request, response.matchedPath);
                if (saved) {
                    // The stamp is the finish time, so maxAge counts from when the file was
                    // complete.
                    entry.stamp = currentTimeMillis();
                    ServiceWorkerManager.saveCacheMeta(file, entry);
                    // Registering the file may evict older files once the kilobyte total passes
                    // the cache limit.
                    cache.put(file.getName(), file);
                }
            } else {
                listener.onError(request, "callback failed");
            }
        }
    }

    /**
     * Receives a background download: onData for each chunk until it returns false, then onSuccess
     * or onError.
     */
    public interface ResponseListener {

        /**
         * Return false to stop receiving chunks for this request; the download itself continues.
         */
        boolean onData(WebResourceRequest req, byte[] data, int len);

        void onSuccess(WebResourceRequest req, String matchPath);

        void onError(WebResourceRequest req, String err);
    }

    /**
     * Codes that fetchConfig passes as the code argument of onError.
     */
    public interface ErrorListener {
        int SUCCESS = 0; //成功
        int FAILURE = -1; //失败
        int SCOPE_ILLEGAL = 1; //doc范围非法
        int EMPTY_URL = 2; //配置文件地址不能为空
        int SCHEME_FORBIDDEN = 3; // scheme禁用
        int OTHER = 4; // 其他异常

        void onError(String doc, int code, String err);
    }

    /**
     * Releases the file acquire taken in intercept when the consumer closes the stream.
     */
    private static class CacheFileInputStream extends FileInputStream {

        File file;
        AtomicBoolean closed = new AtomicBoolean(false);

        CacheFileInputStream(File file) throws FileNotFoundException {
            super(file);
            this.file = file;
        }

        @Override
        public void close() throws IOException {
            super.close();
            // compareAndSet makes the release happen only once, even if close is called
            // repeatedly.
            if (closed.compareAndSet(false, true)) {
                ServiceWorkerManager.acquireFile(file, false);
            }
        }
    }
}
