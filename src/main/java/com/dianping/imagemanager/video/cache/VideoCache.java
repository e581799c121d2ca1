/*
 * Runs a loopback HTTP server whose accept loop sits on the cached thread pool and hands each
 * connection to its own task. The request path carries the URL-encoded source URL. serve() parses
 * it along with any Range start, gets the length and MIME type (stored info first, else a HEAD
 * request), and streams the bytes through transfer(). transfer() reads cached intervals from a
 * shared FileCache and fetches gaps with ranged GETs that are also appended to the cache. clients
 * tracks open sockets per URL so stopCaching and shutdown can close them. caches and cacheUsers
 * reference-count one FileCache per URL, which is closed when its last request ends.
 */
package com.dianping.imagemanager.video.cache;

import android.content.Context;
import android.net.Uri;

import com.dianping.imagemanager.utils.LogUtils2;
import com.dianping.imagemanager.video.cache.file.CacheLimit;
import com.dianping.imagemanager.video.cache.file.CompletionListener;
import com.dianping.imagemanager.video.cache.file.FileCache;
import com.dianping.imagemanager.video.cache.file.FileCacheIndex;
import com.dianping.imagemanager.video.cache.file.FileCountLimit;
import com.dianping.imagemanager.video.cache.file.FileNameGenerator;
import com.dianping.imagemanager.video.cache.file.HashedFileNameGenerator;
import com.dianping.imagemanager.video.cache.storage.Storage;
import com.dianping.imagemanager.video.cache.storage.StorageFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A local HTTP proxy for videos: the player reads a video through it while it is written into a
 * file cache, so the parts already played are not fetched again. A fully cached video is played
 * from its file.
 */
public class VideoCache {
    private static final String TAG = "VideoCache";
    /**
     * The count given to FileCountLimit. trim runs on every completed download and deletes, from
     * the oldest on, the files the limit rejects.
     */
    private static final int MAX_CACHED_FILES = 20;

    private final File cacheRoot;
    private final FileNameGenerator fileNames = new HashedFileNameGenerator();
    private final CacheLimit limit = new FileCountLimit(MAX_CACHED_FILES);
    private final Storage storage;
    private final ServerSocket serverSocket;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Sockets being served, per source URL, guarded by synchronizing on this map.
     */
    private final Map<String, List<Socket>> clients = new HashMap<String, List<Socket>>();
    /**
     * One open FileCache per URL, shared by concurrent requests. cacheUsers counts those requests,
     * and both maps are guarded by the caches lock.
     */
    private final Map<String, FileCache> caches = new HashMap<String, FileCache>();
    private final Map<FileCache, Integer> cacheUsers = new HashMap<FileCache, Integer>();

    public VideoCache(Context context) throws IOException {
        cacheRoot = new File(context.getCacheDir(), "video-cache");
        storage = StorageFactory.create(context);
        // Port 0 lets the system pick a free port, with a backlog of 8, bound to loopback only.
        serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                acceptClients();
            }
        });
    }

    /**
     * The address the player should open for the URL: the cached file once it is complete,
     * otherwise the proxy.
     */
    public String getProxyUrl(String url) {
        // Only the hashed name is checked here. Touching the modified time marks the file as
        // recently used, so trim, which keeps the newest first, deletes it last.
        File cached = new File(cacheRoot, fileNames.generateName(url));
        if (cached.exists()) {
            cached.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(cached).toString();
        }
        try {
            return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            // encode can throw UnsupportedEncodingException, an IOException, and the player then
            // gets the source URL directly.
            return url;
        }
    }

    /**
     * Ends the transfers of the URL now running through the proxy.
     */
    public void stopCaching(String url) {
        List<Socket> sockets;
        synchronized (clients) {
            // The list is removed under the lock and the sockets are closed outside it. The serve
            // tasks then fail on their next read or write and release their cache in finally.
            sockets = clients.remove(url);
        }
        if (sockets != null) {
            for (Socket socket : sockets) {
                close(socket);
            }
        }
    }

    public void shutdown() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        synchronized (clients) {
            for (List<Socket> sockets : clients.values()) {
                for (Socket socket : sockets) {
                    close(socket);
                }
            }
            clients.clear();
        }
        executor.shutdownNow();
    }

    private void acceptClients() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        String url = null;
        FileCache cache = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String requestLine = reader.readLine();
            // A request line is METHOD PATH VERSION. With fewer than two parts nothing is
            // answered, and finally closes the socket.
            if (requestLine == null || requestLine.split(" ").length < 2) {
                return;
            }
            // Drops the leading slash of the path before decoding it back to the source URL.
            url = URLDecoder.decode(requestLine.split(" ")[1].substring(1), "UTF-8");
            int offset = 0;
            // Reads headers up to the blank line. Only the start of a Range is used: bytes=500-999
            // gives offset 500, and its end is ignored.
            for (String header = reader.readLine(); header != null && header.length() > 0; header = reader.readLine()) {
                String lower = header.toLowerCase();
                if (lower.startsWith("range:") && lower.contains("bytes=")) {
                    String range = lower.substring(lower.indexOf("bytes=") + 6).trim();
                    offset = Integer.parseInt(range.substring(0, range.indexOf('-')));
                }
            }
            // The socket is registered before any network work, so stopCaching can close it even
            // while the HEAD request or the transfer runs.
            synchronized (clients) {
                List<Socket> sockets = clients.get(url);
                if (sockets == null) {
                    sockets = new ArrayList<Socket>();
                    clients.put(url, sockets);
                }
                sockets.add(socket);
            }
            CacheInfo info = sourceInfo(url);
            // Counts this request as a user of the shared cache. finally releases it, so every
            // successful openCache is matched by a release.
            cache = openCache(url, info.length);
            OutputStream out = socket.getOutputStream();
            // Example: length 1000 and Range bytes=400- give 206 with Content-Length 600 and
            // Content-Range bytes 400-999/1000. Offset 0 gives 200 with the full length.
            StringBuilder head = new StringBuilder(offset > 0 ? "HTTP/1.1 206 PARTIAL CONTENT\r\n" : "HTTP/1.1 200 OK\r\n")
                    .append("Accept-Ranges: bytes\r\n")
                    .append("Content-Length: ").append(info.length - offset).append("\r\n");
            if (offset > 0) {
                head.append("Content-Range: bytes ").append(offset).append('-').append(info.length - 1)
                        .append('/').append(info.length).append("\r\n");
            }
            if (info.mime != null) {
                head.append("Content-Type: ").append(info.mime).append("\r\n");
            }
            out.write(head.append("\r\n").toString().getBytes("UTF-8"));
            transfer(url, cache, offset, info.length, out);
            out.flush();
        } catch (Exception e) {
            LogUtils2.debug(TAG, "proxy of " + url + " ended: " + e);
        } finally {
            // Cleanup runs in every case: this socket leaves clients, the cache use is dropped,
            // then the socket closes.
            if (url != null) {
                synchronized (clients) {
                    List<Socket> sockets = clients.get(url);
                    if (sockets != null) {
                        sockets.remove(socket);
                    }
                }
            }
            if (cache != null) {
                releaseCache(url, cache);
            }
            close(socket);
        }
    }

    /**
     * Writes the bytes from offset to the end: cached parts from the file, the gaps from the source
     * (and into the cache).
     */
    private void transfer(String url, FileCache cache, int offset, int length, OutputStream out) throws IOException, ProxyCacheException {
        byte[] buffer = new byte[8192];
        int position = offset;
        while (position < length) {
            // Re-read on each pass, since other requests for the same URL may have filled more of
            // the file meanwhile.
            FileCacheIndex index = cache.getIndex();
            // A completed cache counts as one interval covering every byte. Otherwise the index's
            // interval for position is used, and only if it starts at or before position.
            FileCacheIndex.Interval cached = cache.isCompleted() ? new FileCacheIndex.Interval(0, length - 1)
                    : index.findInterval(position);
            if (cached != null && cached.start <= position) {
                // Reads at most one buffer and never past the interval end. Example: interval
                // 0-9999 at position 9000 reads 1000 bytes.
                int count = Math.min(buffer.length, cached.end - position + 1);
                int read = cache.read(buffer, position, count);
                if (read <= 0) {
                    throw new ProxyCacheException("cache read failed at " + position);
                }
                out.write(buffer, 0, read);
                position += read;
            } else {
                // Requests exactly the gap, such as bytes=10000-19999, so the GET stops where
                // cached data resumes.
                FileCacheIndex.Interval gap = index.findNextGap(position);
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestProperty("Range", "bytes=" + position + "-" + gap.end);
                InputStream in = connection.getInputStream();
                try {
                    int read;
                    // Each chunk goes into the cache at its offset before it is sent. A source
                    // that ends early leaves position short, and the outer loop opens a new
                    // connection from there.
                    while (position <= gap.end && (read = in.read(buffer, 0, Math.min(buffer.length, gap.end - position + 1))) > 0) {
                        cache.append(position, buffer, read);
                        out.write(buffer, 0, read);
                        position += read;
                    }
                } finally {
                    in.close();
                    connection.disconnect();
                }
            }
        }
    }

    private CacheInfo sourceInfo(String url) throws IOException {
        // Stored info spares the HEAD request on later plays of the same URL.
        CacheInfo info = storage.get(url);
        if (info == null) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("HEAD");
            int length = connection.getContentLength();
            String mime = connection.getContentType();
            connection.disconnect();
            // Without a length there is no Content-Length or range to compute, so the request
            // fails and nothing is stored.
            if (length <= 0) {
                throw new IOException("no length for " + url);
            }
            info = new CacheInfo(url, length, mime);
            storage.put(url, info);
        }
        return info;
    }

    private FileCache openCache(String url, int length) throws ProxyCacheException {
        synchronized (caches) {
            FileCache cache = caches.get(url);
            if (cache == null) {
                // The completion callback trims the whole cache folder, which may delete older
                // finished files.
                cache = new FileCache(new File(cacheRoot, fileNames.generateName(url)), new CompletionListener() {
                    @Override
                    public void onComplete(File file) {
                        limit.trim(cacheRoot);
                    }
                }, length);
                caches.put(url, cache);
            }
            Integer users = cacheUsers.get(cache);
            // Example: a second request for the same URL finds the cache and raises its count from
            // 1 to 2.
            cacheUsers.put(cache, users == null ? 1 : users + 1);
            return cache;
        }
    }

    private void releaseCache(String url, FileCache cache) {
        synchronized (caches) {
            // The last user closes the cache and removes it, so the next request opens a fresh
            // FileCache on the same file.
            int users = cacheUsers.get(cache) - 1;
            if (users > 0) {
                cacheUsers.put(cache, users);
                return;
            }
            cacheUsers.remove(cache);
            caches.remove(url);
        }
        try {
            // Closed outside the lock, so file work doesn't block other requests opening caches.
            cache.close();
        } catch (ProxyCacheException e) {
            LogUtils2.error(TAG, "closing the cache of " + url, e);
        }
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
