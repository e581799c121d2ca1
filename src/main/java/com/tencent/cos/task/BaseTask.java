/*
 * Abstract base for a COS request task that an executor runs as a Callable. call() delegates to
 * execute(), which notifies the listener and then dispatches on the request's HTTP method to the
 * subclass's executeGet or executePost. Subclasses share the endpoint and OkHttpClient given at
 * construction, and use buildUrl to form the target URL. The in-flight okhttp Call is stored so
 * pause() can cancel it, and the Future from the thread pool is held under the task's lock.
 */
package com.tencent.cos.task;

import android.text.TextUtils;

import com.tencent.cos.model.TaskResult;
import com.tencent.cos.request.CosRequest;
import com.tencent.cos.util.CosLog;
import com.tencent.cos.CosEndpoint;
import com.tencent.cos.task.listener.TaskListener;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * 基本任务.
 */
public abstract class BaseTask implements Callable {
    private static final String TAG = BaseTask.class.getName();

    /**
     * 请求源.
     */
    protected CosRequest request;

    /**
     * 任务状态.
     */
    protected TaskState state;

    /**
     * 请求listener.
     */
    protected TaskListener listener;

    /**
     * 线程池返回的Future.
     */
    protected Future<TaskResult> future;

    /**
     * 终端.
     */
    protected CosEndpoint endpoint;
    /**
     * 网络执行组件.
     */
    protected OkHttpClient httpClient;
    /**
     * 请求.
     */
    protected volatile Call call;
    /**
     * 是否已暂停.
     */
    protected volatile boolean paused = false;

    protected int retryCount = 0;

    @Override
    public Object call() throws Exception {
        // The executor's Future therefore receives execute()'s TaskResult, or null for an
        // unsupported method.
        return execute();
    }


    /**
     * 构造函数.
     *
     * @param request  请求参数
     * @param endpoint 服务域名
     * @param builder  网络执行组件
     */
    public BaseTask(CosRequest request, CosEndpoint endpoint, OkHttpClient builder) {
        this.request = request;
        this.endpoint = endpoint;
        this.httpClient = builder;
        this.retryCount = 0;
    }

    /**
     * url 生成.
     *
     * @param request 请求源
     * @return url
     * @throws Exception 生成失败时
     */
    public String buildUrl(CosRequest request) throws Exception {
        StringBuilder urlBuilder = new StringBuilder();
        // Scheme, host and port are appended with no separator between them, so any delimiters
        // must come from the endpoint's own values.
        urlBuilder.append(endpoint.getScheme());
        urlBuilder.append(endpoint.getHost());
        urlBuilder.append(endpoint.getPort());
        try {
            // The path always gets a leading "/"; for example path "a/b" with query "x=1" yields
            // "<scheme><host><port>/a/b?x=1", and an empty query adds no "?".
            urlBuilder.append("/" + request.getPath());
            if (!TextUtils.isEmpty(request.getQuery())) {
                urlBuilder.append("?" + request.getQuery());
            }
        } catch (Exception e) {
            CosLog.error(TAG, e.getMessage(), e);
            // Rethrown after logging so the caller still sees the failure.
            throw e;
        }

        CosLog.debug(TAG, "url =" + urlBuilder.toString());

        return urlBuilder.toString();
    }

    /**
     * 设置listener.
     *
     * @param listener listener
     */
    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    /**
     * 获取 Listener.
     */
    public TaskListener getListener() {
        return this.listener;
    }

    /**
     * 设置state.
     *
     * @param state state
     */
    public void setState(TaskState state) {
        this.state = state;
    }

    /**
     * 获取state.
     *
     * @return state
     */
    public TaskState getState() {
        return this.state;
    }

    /**
     * 设置future.
     *
     * @param future future
     */
    public synchronized void setFuture(Future<TaskResult> future) {
        // Synchronized so a Future stored by the submitting thread is visible to other threads
        // that read it through getFuture.
        this.future = future;
    }

    /**
     * 获取future.
     *
     * @return future
     */
    public synchronized Future<TaskResult> getFuture() {
        return this.future;
    }


    /**
     * 获取请求.
     */
    public CosRequest getRequest() {
        return request;
    }

    /**
     * execute 方法.
     */
    public TaskResult execute() throws Exception {
        // onStart and the start log happen only when a listener is set.
        if (listener != null) {
            listener.onStart();
            CosLog.info(TAG, " task " + request.getTaskInfo().getTaskId() + " start");
        }
        // The method is compared case-insensitively; any method other than GET or POST returns
        // null without running subclass code.
        if (request.getMethod().equalsIgnoreCase("GET")) {
            return executeGet();
        } else if (request.getMethod().equalsIgnoreCase("POST")) {
            return executePost();
        }
        return null;
    }

    /**
     * 任务的执行.
     */
    public abstract TaskResult executeGet();

    /**
     * 任务的执行.
     */
    public abstract TaskResult executePost();


    /**
     * 任务的取消.
     */
    public abstract boolean cancel();

    /**
     * 任务的暂停.
     */
    public synchronized boolean pause() {
        // Returns false when no Call has been stored yet, so there is nothing to cancel.
        if (call == null) {
            return false;
        }
        try {
            call.cancel();
            // Set only after call.cancel() returns without throwing, so an exception leaves paused
            // false and skips onPause.
            paused = true;
            CosLog.info(TAG, "task :" + request.getTaskInfo().getTaskId() + " pause");

            if (listener != null) {
                listener.onPause();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also returns true when cancel threw; in that case the exception is only printed and
        // paused stays false.
        return true;
    }
}
