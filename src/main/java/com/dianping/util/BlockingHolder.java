package com.dianping.util;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Hands one value from the thread that puts it to the thread that waits in take.
 */
public class BlockingHolder<T> {

    private final CountDownLatch latch = new CountDownLatch(1);
    private volatile T value;

    public void put(T value) {
        this.value = value;
        latch.countDown();
    }

    public T take() throws InterruptedException {
        latch.await();
        return value;
    }

    public T take(long timeoutMillis) throws InterruptedException, TimeoutException {
        if (!latch.await(timeoutMillis, TimeUnit.MILLISECONDS)) {
            throw new TimeoutException("no value after " + timeoutMillis + " ms");
        }
        return value;
    }
}
