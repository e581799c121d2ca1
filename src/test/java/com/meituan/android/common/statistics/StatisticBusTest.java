/*
 * Checks that StatisticBus runs posted tasks in posting order on its own thread, named
 * statistic.bus, using a latch posted as the last task to know that the two earlier tasks have
 * finished.
 */
package com.meituan.android.common.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StatisticBusTest {

    // STAT-10
    @Test
    public void tasksRunInOrderOnTheBusThread() throws Exception {
        final List<String> runs = new CopyOnWriteArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        StatisticBus bus = StatisticBus.getInstance();
        bus.post(() -> runs.add("first:" + Thread.currentThread().getName()));
        bus.post(() -> runs.add("second"));
        bus.post(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals("first:statistic.bus", runs.get(0));
        assertEquals("second", runs.get(1));
        // The latch task adds nothing to the list, so two entries means each recording task ran
        // exactly once.
        assertEquals(2, runs.size());
    }
}
