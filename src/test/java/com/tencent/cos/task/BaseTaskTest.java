/*
 * Tests URL building, method dispatch and pausing of BaseTask through SendTask, a subclass that
 * sends over OkHttp to a local HttpServer. The server echoes each request's method and URI. For a
 * path ending in slow, the server counts down a latch and then waits 3 s, so a test can pause the
 * task mid-request. send stores the OkHttp call in the base's call field, which pause cancels; a
 * cancelled or failed request becomes code -1.
 */
package com.tencent.cos.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.cos.CosEndpoint;
import com.tencent.cos.model.TaskInfo;
import com.tencent.cos.model.TaskResult;
import com.tencent.cos.request.CosRequest;
import com.tencent.cos.task.listener.TaskListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class BaseTaskTest {
    private HttpServer server;
    /**
     * Released once the server has received the slow request, so pause runs while the call is in
     * flight.
     */
    private final CountDownLatch slowReached = new CountDownLatch(1);

    /** A COS task as the SDK writes them: the base builds the URL and sends it through OkHttp. */
    static class SendTask extends BaseTask {
        SendTask(CosRequest request, CosEndpoint endpoint) {
            super(request, endpoint, new OkHttpClient());
        }

        private TaskResult send(Request.Builder builder) {
            TaskResult result = new TaskResult();
            try {
                // Assigning call before execute lets pause, from another thread, cancel this very
                // request.
                call = httpClient.newCall(builder.url(buildUrl(request)).build());
                Response response = call.execute();
                result.code = response.code();
                result.msg = response.body().string();
            } catch (Exception e) {
                // Any exception, including the one from a cancelled call, becomes code -1 with the
                // exception text as message.
                result.code = -1;
                result.msg = e.toString();
            }
            return result;
        }

        @Override
        public TaskResult executeGet() {
            return send(new Request.Builder().get());
        }

        @Override
        public TaskResult executePost() {
            return send(new Request.Builder().post(RequestBody.create(MediaType.parse("text/plain"), "body")));
        }

        @Override
        public boolean cancel() {
            // Cancelling is the same as pausing for this task.
            return pause();
        }
    }

    @Before
    public void startServer() throws IOException {
        // Port 0 picks a free port; endpoint() reads it back from the server address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (exchange.getRequestURI().getPath().endsWith("slow")) {
                    slowReached.countDown();
                    try {
                        // The 3 s delay outlasts the 2 s the pause test waits for its worker, so a
                        // result there comes from the cancel.
                        Thread.sleep(3000);
                    } catch (InterruptedException ignored) {
                    }
                }
                // The echo is the method, a space and the request URI with its query, e.g. "GET
                // /bucket/file?op=stat".
                byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestURI()).getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream os = exchange.getResponseBody();
                os.write(body);
                os.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private CosEndpoint endpoint() {
        // Scheme, host and ":" plus port are joined in front of the request path.
        return new CosEndpoint("http://", "127.0.0.1", ":" + server.getAddress().getPort());
    }

    // MEDIA-20: a task builds its URL from endpoint, path and query and is sent by its method
    @Test
    public void taskSendsByMethodToBuiltUrl() throws Exception {
        final List<String> events = new ArrayList<String>();
        // The method is given in lower case, yet the request goes out as GET.
        SendTask get = new SendTask(new CosRequest("get", "bucket/file", "op=stat", new TaskInfo(1)), endpoint());
        get.setListener(new TaskListener() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onPause() {
                events.add("pause");
            }
        });
        // call() runs the task and fires the listener's onStart; the query op=stat is appended
        // after a ?.
        assertEquals("GET /bucket/file?op=stat", ((TaskResult) get.call()).msg);
        // An empty query adds no ?, and POST dispatches to executePost.
        assertEquals("POST /bucket/file", new SendTask(new CosRequest("POST", "bucket/file", "", new TaskInfo(2)), endpoint()).execute().msg);
        // PUT is neither GET nor POST, so execute returns null.
        assertEquals(null, new SendTask(new CosRequest("PUT", "bucket/file", null, new TaskInfo(3)), endpoint()).execute());
        // Only the first task has a listener, and it saw one start and no pause.
        assertEquals("[start]", events.toString());
    }

    @Test
    public void pauseCancelsTheRunningCall() throws Exception {
        final SendTask task = new SendTask(new CosRequest("GET", "slow", null, new TaskInfo(4)), endpoint());
        // Before any request there is no call to cancel, so pause returns false.
        assertEquals(false, task.pause());
        final TaskResult[] result = new TaskResult[1];
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                result[0] = task.executeGet();
            }
        });
        worker.start();
        // Waits until the server holds the request, which means the call field has been set.
        slowReached.await();
        assertTrue(task.pause());
        worker.join(2000);
        // The cancelled call throws inside send and gives code -1; joining for only 2 s of the 3 s
        // delay means this result did not come from the server.
        assertEquals(-1, result[0].code);
        // pause also leaves the task's paused flag set.
        assertTrue(task.paused);
    }
}
