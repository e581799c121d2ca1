/*
 * Records analytics events in a local EventStore and uploads them in batches with HTTP POST.
 * recordEvent builds an event, inserts it, notifies listeners and then asks the end filters
 * whether to upload; an accepting filter starts a StatTask, and an AtomicBoolean keeps at most one
 * StatTask running. StatTask reads up to 100 stored events and posts them with the common fields
 * filled in by the start collectors. It deletes them on success and remembers the ids whose delete
 * failed, so the next pass retries the delete and skips those rows. Activity start and stop counts
 * bracket a session with "start" and "quit" events.
 */
package com.meituan.android.common.analyse.event;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.AnalyseModernAsyncTask;
import android.text.TextUtils;

import com.meituan.android.common.analyse.callback.PayloadCallback;
import com.meituan.android.common.analyse.callback.EventFilter;
import com.meituan.android.common.analyse.callback.ParamFormatter;
import com.meituan.android.common.analyse.event2.AnalyseEvent;
import com.meituan.android.common.analyse.report.EventPayload;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class EventReporter {

    /**
     * Row limit for each query StatTask sends in one POST.
     */
    public static final int MAX_BATCH_SIZE = 100;

      private static final String REPORT_URL = "http://collector.example/data/collect.json";
      private static final String DEBUG_REPORT_URL = "http://203.0.113.10/data/collect.json";
    private static final String DATABASE_NAME = "meituan_analyse.db";

    private EventStore database;
    /**
     * Payload callbacks run in list order on every send; later callbacks overwrite keys written by
     * earlier ones.
     */
    private final List<PayloadCallback> collectorsStart;

    /**
     * Filters are consulted in list order, and dispatchEvent stops calling them after the first
     * accept, so order decides which filter triggers an upload.
     */
    private final List<EventFilter> collectorsEnd;

    private final Set<EventListener> eventListeners;

    private final Set<ActivityEventListener> activityListeners;

    private final ParamFormatter formatter;

    /**
     * Epoch seconds of the latest "start" event; sent as "st" with the matching "quit" event.
     */
    private int startTime;
    /**
     * Count of started but not yet stopped activities. It is not synchronized, and AnalyseManager
     * calls the methods that change it from its single worker thread.
     */
    private int activityCount;

    private final HttpClient httpClient;
    /**
     * True while a StatTask is running; set by startStatTask and cleared in onPostExecute.
     */
    private AtomicBoolean sending;
    /**
     * Ids already uploaded whose local delete failed; StatTask retries deleting them before it
     * sends anything.
     */
    private List<Long> sentIds;

    private boolean debugMode;

    /**
     * Start collectors are device info, then app info. End filters are quit, the store-size
     * threshold, then order pay.
     */
    public EventReporter(Context context, ParamFormatter formatter, HttpClient httpClient) {
        this.database = new EventStore(EventDbHelper.getInstance(context, DATABASE_NAME));
        this.collectorsStart = new ArrayList<>();
        this.collectorsEnd = new ArrayList<>();
        this.eventListeners = new HashSet<>();
        this.activityListeners = new HashSet<>();
        this.formatter = formatter;
        this.httpClient = httpClient;
        this.sending = new AtomicBoolean(false);
        this.sentIds = new ArrayList<>();

        initStartCollectors(context);
        initEndCollectors(context);
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
    
    private void initStartCollectors(Context context) {
        collectorsStart.add(new DeviceInfoProvider(context));
        collectorsStart.add(new AppInfoCollector(context));
    }

    /**
     * Runs from the constructor, before any subclass field initializers, so an override must not
     * rely on subclass fields.
     */
    protected void initEndCollectors(Context context) {
        collectorsEnd.add(new QuitFilter());
        collectorsEnd.add(new UploadThresholdPolicy(database));
        collectorsEnd.add(new OrderPayFilter());
    }

    public void addStartCollectors(List<PayloadCallback> collectors) {
        collectorsStart.addAll(collectors);
    }

    public void addEndCollectors(List<EventFilter> filters) {
        collectorsEnd.addAll(filters);
    }

    public void addEndCollector(EventFilter eventFilter) {
        collectorsEnd.add(eventFilter);
    }

    /**
     * Null is rejected. Listeners live in a HashSet, so adding one twice has no effect and the
     * notification order is not defined.
     */
    public void addEventListener(EventListener eventListener) {
        if (eventListener == null) {
            throw new IllegalArgumentException();
        }
        eventListeners.add(eventListener);
    }

    public void removeEventListener(EventListener eventListener) {
        if (eventListener == null) {
            throw new IllegalArgumentException();
        }
        eventListeners.remove(eventListener);
    }

    public void addActivityListener(ActivityEventListener activityEventListener) {
        if (activityEventListener == null) {
            throw new IllegalArgumentException();
        }
        activityListeners.add(activityEventListener);
    }

    public void removeActivityListener(ActivityEventListener activityEventListener) {
        if (activityEventListener == null) {
            throw new IllegalArgumentException();
        }
        activityListeners.remove(activityEventListener);
    }

    /**
     * Only the 0 to 1 transition records "start". Example: A starts (0 to 1, start event), B
     * starts (1 to 2), A stops (2 to 1), B stops (1 to 0, quit event carrying st).
     */
    public void onActivityStart(Activity activity) {
        if (activityCount == 0) {
            AnalyseEvent e = recordEvent("start", null);
            // recordEvent returns non-null here because "start" is not "MPT".
            startTime = e.getTimestamp();


            for (ActivityEventListener l : activityListeners) {
                l.onEventBegin(e, activity);
            }
        }
        activityCount++;
    }


    public void onActivityStop(Activity activity) {
        --activityCount;
        if (activityCount == 0) {
            Map<String, Object> map = new HashMap<>();
            map.put("st", startTime);
            AnalyseEvent e = recordEvent("quit", map);


            for (ActivityEventListener l : activityListeners) {
                l.onEventEnd(e, activity);
            }
        }
    }

    /**
     * Listeners see every recorded event first; the upload decision comes after.
     */
    private void dispatchEvent(AnalyseEvent e) {
        for (EventListener eventListener : eventListeners) {
            eventListener.onEvent(e);
        }

        // the first filter that accepts the event triggers an upload; later filters are skipped
        boolean accepted = false;
        for (EventFilter collector : collectorsEnd) {
            if (!accepted) {
                accepted = collector.accept(e);
            }
        }
        // Only one StatTask runs at a time. While it runs, an accept here starts nothing, but the
        // new row stays stored for that task's loop or a later one.
        if (accepted) {
            startStatTask();
        }
    }

    /**
     * Each call starts its own task, not guarded by the sending flag; params are merged over the
     * collected common fields.
     */
    public void sendAsync(Map<String, Object> params, String type) {
        new ExtraSendTask(params, type).start();
    }

    /**
     * Runs on the caller's thread. The insert comes before dispatch, so threshold filters counting
     * the store include this event; returns null for "MPT".
     */
    public AnalyseEvent recordEvent(String eventName, Map<String, Object> params) {
        AnalyseEvent e = null;
        if (TextUtils.isEmpty(eventName) || !eventName.equalsIgnoreCase("MPT")) {// MPT不入库

            e = createEvent(eventName, params);
            database.insert(e);

            dispatchEvent(e);
        }
        return e; // return e is ok, allow null;
    }

    private AnalyseEvent createEvent(String eventName, Map<String, Object> extra) {
        AnalyseEvent e = new AnalyseEvent();
        e.setEventName(eventName);
        // Stored as whole epoch seconds cast to int.
        e.setTimestamp((int) (System.currentTimeMillis() / 1000));
        if (extra == null) {
            e.setCategory("");
        } else {
            // The formatter turns the extra map into the stored category string; a null map gives
            // "".
            String category = formatter.format(extra);
            e.setCategory(category);
        }

        return e;
    }

    private void startStatTask() {
        // The compare-and-set lets only the caller that flips false to true start a task, so
        // concurrent triggers do not start duplicate uploads.
        if (sending.compareAndSet(false, true)) {
            new StatTask().start();
        }
    }

    private class BaseSendTask extends AnalyseModernAsyncTask<Void, Void, Boolean> {

        private final String type;

        private BaseSendTask(String type) {
            this.type = type;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return send();
        }

        /**
         * A single POST attempt: the loop body runs once, because the finally block always breaks
         * out. The result is true only when the response body parses as JSON with "status" equal
         * to 200; any exception returns false.
         */
        protected boolean send() {
            HttpPost post = null;
            HttpEntity entity = null;
            boolean ret = false;
            do {
                // The debug flag is read at send time, so changing it affects the next send.
                post = new HttpPost(debugMode ? DEBUG_REPORT_URL : REPORT_URL);
                List<NameValuePair> postParams = new ArrayList<>();
                postParams.add(new BasicNameValuePair("type", type));

                // collectParams is overridden by the subclasses, so content carries either the
                // extra params or the event batch.
                String postContent = formatter.format(collectParams());

                postParams.add(new BasicNameValuePair("content", postContent));

                try {
                    UrlEncodedFormEntity e = new UrlEncodedFormEntity(postParams, HTTP.UTF_8);
                    GzipEntity gzipEntity = new GzipEntity(e);
                    post.setEntity(gzipEntity);
                    HttpResponse response = httpClient.execute(post);

                    if (response != null) {
                        entity = response.getEntity();

                        JSONObject json = new JSONObject(EntityUtils.toString(entity));
                        // optInt returns 0 when "status" is missing, which counts as failure.
                        ret = json.optInt("status") == 200;
                    }
                } catch (Exception e) {
                    break;
                } finally {
                    if (entity != null) {
                        try {
                            // Consuming the body releases the connection back to the HttpClient;
                            // failures here are ignored.
                            entity.consumeContent();
                        } catch (IOException e) {
                        }
                    }
                    break;
                }
            } while (false);

            return ret;
        }

        /**
         * Builds a fresh map per call, filled by the start collectors in list order.
         */
        protected Map<String, Object> collectParams() {
            Map<String, Object> map = new HashMap<>();

            for (PayloadCallback collector : collectorsStart) {
                collector.onPayload(map);
            }

            return map;
        }

        public void start() {
            // Above SDK 10 the task runs on the pool executor, so several send tasks can run at
            // once; otherwise it uses execute().
            if (Build.VERSION.SDK_INT > 10) {
                executeOnExecutor(AnalyseModernAsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                execute();
            }
        }

    }

    private class ExtraSendTask extends BaseSendTask {
        private final Map<String, Object> params;

        private ExtraSendTask(Map<String, Object> params, String type) {
            super(type);
            this.params = params;
        }

        /**
         * The caller's entries are put last, so on a key clash they override the collected common
         * fields.
         */
        @Override
        protected Map<String, Object> collectParams() {
            Map<String, Object> map = super.collectParams();
            if (params != null) {
                map.putAll(params);
            }
            return map;
        }
    }

    private class StatTask extends BaseSendTask
    {

        /**
         * Batch being uploaded; set before send() so collectParams can serialize it.
         */
        private List<AnalyseEvent> events;

        public StatTask()
        {
            super("stat");
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            String where = null;
            String[] args = null;

            while (true) {
                // If leftover ids still cannot be deleted, only rows after the last one are
                // queried. Example: sentIds [5,6,7] with a failed delete gives "_id > 7", so rows
                // 5 to 7 are not sent twice.
                if (sentIds != null && sentIds.size() > 0) {
                    if (!database.deleteByIds(sentIds)) {
                        where = "_id > ?";
                        args = new String[] { String.valueOf(sentIds.get(sentIds.size() - 1)) };
                    } else {
                        where = null;
                        args = null;
                        sentIds.clear();
                    }
                } else {
                    where = null;
                    args = null;
                }

                List<AnalyseEvent> eventes = database.query(where, args, MAX_BATCH_SIZE);
                if (eventes == null || eventes.size() == 0)
                    break;

                events = eventes;

                boolean ret = send();
                if (ret) {
                    // When deleting the sent rows fails, their ids are kept for the next pass or
                    // task and this task ends.
                    if (!database.deleteEvents(eventes)) {  // add failure ids.
                        for (int i = 0; i < eventes.size(); ++i) {
                            Long id = eventes.get(i).getEventId();
                            if (!sentIds.contains(id)) {
                                sentIds.add(id);
                            }
                        }
                        break;
                    } else {  // deleted; go on while events remain.
                        // Keeps sending batches of up to 100 until the store is empty; any failed
                        // send ends the loop.
                        if (database.count() <= 0)
                            break;
                    }
                } else
                    break;
            }
            // Always true; only onPostExecute uses the result, to clear the sending flag.
            return true;
        }

        @Override
        protected Map<String, Object> collectParams() {
            Map<String, Object> map = super.collectParams();

            List<EventPayload> eventes = new ArrayList<>();
            if (events != null) {
                for (AnalyseEvent e : events) {
                    eventes.add(new EventPayload(e));
                }
            }

            map.put("evs", eventes);

            return map;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Clearing the flag after the loop ends lets the next accepting filter start a new
            // upload.
            sending.set(false);
        }

    }

    /**
     * Compresses the wrapped body eagerly into memory only when it is larger than 10240 bytes.
     * Example: a 12000-byte form body is sent gzipped with Content-Encoding gzip, while an
     * 8000-byte body passes through unchanged. Every override falls back to the wrapped entity
     * when nothing was compressed.
     */
    static class GzipEntity extends HttpEntityWrapper {

        static final int GZIP_THRESHOLD = 1024 * 10;

        private byte[] gzipBytes;

        public GzipEntity(HttpEntity wrapped) throws IOException {
            super(wrapped);
            // Needs a known content length; an entity reporting -1 is never compressed.
            if (wrappedEntity.getContentLength() > GZIP_THRESHOLD) {
                InputStream in = wrappedEntity.getContent();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                GZIPOutputStream out = new GZIPOutputStream(bos);
                byte[] buffer = new byte[4096];
                int len = 0;
                while (-1 != (len = in.read(buffer))) {
                    out.write(buffer, 0, len);
                }
                out.close();
                gzipBytes = bos.toByteArray();
            }
        }

        @Override
        public Header getContentEncoding() {
            return gzipBytes == null ? super.getContentEncoding() : new BasicHeader(
            HTTP.CONTENT_ENCODING, "gzip");
        }

        @Override
        public InputStream getContent() throws IOException, IllegalStateException {
            return gzipBytes == null ? super.getContent() : new ByteArrayInputStream(gzipBytes);
        }

        @Override
        public long getContentLength() {
            return gzipBytes == null ? super.getContentLength() : gzipBytes.length;
        }

        @Override
        public void writeTo(OutputStream outstream) throws IOException {
            if (gzipBytes == null) {
                super.writeTo(outstream);
            } else if (outstream == null) {
                    throw new IllegalArgumentException("Output stream may not be null");
            } else {
                outstream.write(gzipBytes);
                outstream.flush();
            }
        }
    }

    /**
     * Gives outside callers the same common fields that every upload carries.
     */
    public Map<String, Object> collectCommonParams() {
        Map<String, Object> map = new HashMap<>();
        if (collectorsStart != null) {
            for (PayloadCallback collector : collectorsStart) {
                collector.onPayload(map);
            }
        }
        return map;
    }

    /**
     * Used by AnalyseManager.init to build the reporter with the application context.
     */
    public interface ReporterFactory {
        EventReporter create(Context context);
    }
}
