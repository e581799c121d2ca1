/*
 * Runs tasks on two process-wide thread pools, one for immediate work and one for delayed or
 * repeating work. Each returned Future is stored under the task object, so passing the same task
 * to cancel later stops it. Every submit or schedule call first re-creates the pools if shutdown()
 * stopped them, then records its Future through putFuture. shutdown stops both pools and forgets
 * every stored Future.
 */
package com.dianping.base.util.misc;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorHelper {

    /**
     * At least 10 threads, or four per core when that is more: 2 cores give 10 and 4 cores give
     * 16. Each pool gets this size.
     */
    private static int poolSize = Math.max(10, Runtime.getRuntime().availableProcessors() * 4);
    private static ExecutorService executor;
    private static ScheduledExecutorService scheduledExecutor;
    /**
     * One instance serves both pools and survives re-creation, so thread numbers keep rising
     * instead of restarting at 1.
     */
    private static ThreadFactory threadFactory;
    /**
     * Guarded by its own lock. Submitting the same task again replaces its entry, so only the latest
     * Future can be cancelled. Entries leave the map on cancel or shutdown, or once done when a
     * later task is added.
     */
    private static HashMap<Object, Future<?>> futures = new HashMap<Object, Future<?>>();

    static {
        threadFactory = new NamedThreadFactory();
        initExecutors();
    }

    private static void initExecutors() {
        // Only the plain pool is checked, because the two pools are always created and shut down
        // together.
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(poolSize, threadFactory);
            scheduledExecutor = Executors.newScheduledThreadPool(poolSize, threadFactory);
        }
    }

    public static void cancel(Runnable r, boolean mayInterruptIfRunning) {
        cancelFuture(r, mayInterruptIfRunning);
    }

    public static void cancel(Callable<?> c, boolean mayInterruptIfRunning) {
        cancelFuture(c, mayInterruptIfRunning);
    }

    /**
     * The entry is removed under the map lock and cancelled after the lock is released. Lookup
     * uses the task's equals and hashCode. A task that was never submitted, was already cancelled,
     * or was purged after finishing has no entry, so nothing happens.
     */
    private static void cancelFuture(Object obj, boolean mayInterruptIfRunning) {
        Future<?> f;
        synchronized (futures) {
            f = futures.remove(obj);
        }
        if (f != null) {
            f.cancel(mayInterruptIfRunning);
        }
    }

    private static void putFuture(Object key, Future<?> f) {
        synchronized (futures) {
            // Finished Futures are dropped before each insert, so completed one-shot tasks do not
            // pile up; repeating tasks stay until they are cancelled.
            Iterator<Future<?>> it = futures.values().iterator();
            while (it.hasNext()) {
                if (it.next().isDone()) {
                    it.remove();
                }
            }
            futures.put(key, f);
        }
    }

    public static void shutdown() {
        if (executor != null && !executor.isShutdown()) {
            // shutdownNow interrupts running tasks and discards queued and delayed ones. Once the
            // map is cleared, earlier tasks can no longer be cancelled here, and the next submit
            // or schedule call starts new pools.
            executor.shutdownNow();
            scheduledExecutor.shutdownNow();
            synchronized (futures) {
                futures.clear();
            }
        }
    }

    public static Future<?> submit(Runnable task) {
        initExecutors();
        Future<?> f = executor.submit(task);
        putFuture(task, f);
        return f;
    }
    
    public static ScheduledFuture<?> schedule(Callable<?> callable, long dalay, TimeUnit unit) {
        initExecutors();
        ScheduledFuture<?> schedule = scheduledExecutor.schedule(callable, dalay, unit);
        putFuture(callable, schedule);
        return schedule;
    }

    public static ScheduledFuture<?> schedule(Runnable r, long delay) {
        return schedule(r, delay, TimeUnit.MILLISECONDS);
    }

    public static ScheduledFuture<?> schedule(Runnable r, long delay, TimeUnit unit) {
        initExecutors();
        ScheduledFuture<?> schedule = scheduledExecutor.schedule(r, delay, unit);
        putFuture(r, schedule);
        return schedule;
    }

    /**
     * The one value serves as both the first wait and the gap, in milliseconds: with 500, the
     * first run starts after 500 ms and each later run starts 500 ms after the previous one ends.
     */
    public static ScheduledFuture<?> scheduleWithFixedDelay(Runnable r, long delay) {
        return scheduleWithFixedDelay(r, delay, delay, TimeUnit.MILLISECONDS);
    }

    public static ScheduledFuture<?>
           scheduleWithFixedDelay(Runnable r, long initialDelay, long delay,
                                  TimeUnit unit) {
        initExecutors();
        ScheduledFuture<?> schedule = scheduledExecutor
                .scheduleWithFixedDelay(r, initialDelay, delay, unit);
        putFuture(r, schedule);
        return schedule;
    }

    public static ScheduledFuture<?>
           scheduleAtFixedRate(Runnable r, long delay) {
        // With 500, runs start at 500, 1000 and 1500 ms, whatever each run's length.
        return scheduleAtFixedRate(r, delay, delay, TimeUnit.MILLISECONDS);
    }

    public static ScheduledFuture<?> scheduleAtFixedRate(Runnable r,
                                                         long initialDelay,
                                                         long delay,
                                                         TimeUnit unit) 
    {
        initExecutors();
        ScheduledFuture<?> schedule = scheduledExecutor
                .scheduleAtFixedRate(r, initialDelay, delay, unit);
        putFuture(r, schedule);
        return schedule;
    }

    private static class NamedThreadFactory implements ThreadFactory {

        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // The counter is atomic because both pools can create threads at the same time.
            return new Thread(r, "ThreadExecutorsHelper #"
                    + counter.getAndIncrement());
        }
    }

}
