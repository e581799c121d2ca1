/*
 * Checks the ids set up at start. The dpid must equal the OneId stored in OneIdPrefs, and the
 * statistics id must equal the union id that Statistics holds, with "cbg" as the default channel
 * name. Both tests first wait for their id to become non-empty before comparing.
 */
package com.dianping.app;

import static org.junit.Assert.assertEquals;

import android.text.TextUtils;

import com.dianping.kmmhd.AppTests;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.unionid.oneid.cache.OneIdPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class StartIdsTest {

    // DP-17
    @Test
    public void theDpidIsTheOneIdTheServerGave() throws Exception {
        // The dpid can still be empty when the test begins, so the test waits until it is set
        // before comparing it with the stored OneId.
        AppTests.await(() -> !TextUtils.isEmpty(DpidManager.getInstance().getDpid()));
        assertEquals(OneIdPrefs.getInstance(RuntimeEnvironment.getApplication()).getOneId(), DpidManager.getInstance().getDpid());
    }

    // DP-18
    @Test
    public void theStatisticsStartGivesTheStatisticsAnId() throws Exception {
        // Waits for Statistics to hold a union id, then checks that StatisticsManager reports that
        // same id.
        AppTests.await(() -> !TextUtils.isEmpty(Statistics.getUnionId()));
        assertEquals(Statistics.getUnionId(), StatisticsManager.getInstance().getStatisticsId());
        assertEquals("cbg", Statistics.getDefaultChannel().getName());
    }
}
