package com.dianping.imagemanager.utils.downloadphoto.httpservice;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads files over HTTP on its own executor.
 */
public class HttpServiceDownloader {
    /** the status of a download that failed before any answer, or was stopped */
    public static final int STATUS_IO_ERROR = -1;
    public static final int STATUS_STOPPED = -2;

    public interface ProgressListener {
        /**
         * @return false to stop the download
         */
        boolean onProgress(int count, int total);
    }

    private static OkHttpClient client;

    private final Context context;
    private final Executor executor;

    public HttpServiceDownloader(Context context, Executor executor) {
        this.context = context;
        this.executor = executor;
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS).build();
        }
        return client;
    }

    public void execute(Runnable work) {
        executor.execute(work);
    }

    /**
     * Writes the body of the URL to the target file; returns the HTTP status, or STATUS_IO_ERROR or
     * STATUS_STOPPED. The file is complete only with a 2xx status.
     */
    public int download(String url, File target, ProgressListener listener) {
        Response response = null;
        try {
            response = client().newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful()) {
                return response.code();
            }
            int total = (int) response.body().contentLength();
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int count = 0;
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                    count += read;
                    if (listener != null && !listener.onProgress(count, total)) {
                        return STATUS_STOPPED;
                    }
                }
            } finally {
                out.close();
            }
            return response.code();
        } catch (IOException e) {
            return STATUS_IO_ERROR;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    public Context getContext() {
        return context;
    }
}
