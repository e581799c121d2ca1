package com.dianping.picassocontroller.tools;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

/**
 * The link to a debug server (the playground's): once connected it polls the server for the JS
 * files the debug project changed ({layoutFileName, content, projectName}) and hands them on,
 * on the main thread; reports (errors, logs) go back to the server. It stays connected until a
 * poll fails.
 */
public class DebugReporter {
    private static final DebugReporter INSTANCE = new DebugReporter();
    private static final long POLL_INTERVAL = 300;

    private final OkHttpClient client = new OkHttpClient();
    private final PublishSubject<JSONObject> jsFileChanged = PublishSubject.create();
    private volatile String server;

    public static DebugReporter getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return server != null;
    }

    public Observable<JSONObject> getJsFileChangedObservable() {
        return jsFileChanged.observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * server is the debug server's address, such as "http://127.0.0.1:8080"; a new address
     * replaces the old one.
     */
    public void connect(final String server) {
        this.server = server;
        Thread poller = new Thread(new Runnable() {
            @Override
            public void run() {
                while (server.equals(DebugReporter.this.server)) {
                    try (Response response = client.newCall(new Request.Builder().url(server + "/debug/poll").build()).execute()) {
                        JSONArray files = new JSONArray(response.body().string());
                        for (int i = 0; i < files.length(); i++) {
                            jsFileChanged.onNext(files.getJSONObject(i));
                        }
                        Thread.sleep(POLL_INTERVAL);
                    } catch (Exception e) {
                        Log.w("DebugReporter", "debug server lost: " + e);
                        if (server.equals(DebugReporter.this.server)) {
                            DebugReporter.this.server = null;
                        }
                    }
                }
            }
        }, "picasso-debug");
        poller.setDaemon(true);
        poller.start();
    }

    /**
     * Sends a message of the given level to the connected server; nothing without one.
     */
    public void report(String message, int level) {
        final String target = server;
        if (target == null) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("message", message).put("level", level);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.newCall(new Request.Builder().url(target + "/debug/report")
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                Log.w("DebugReporter", "report not sent: " + e);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) {
                response.close();
            }
        });
    }
}
