/*
 * Checks that AdTimingRecorder reports each stage end as milliseconds since the start mark, and
 * that reading the return timings clears the clicked flag.
 */
package com.soldedor.ad.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

public class AdTimingRecorderTest {

    // WEB-26
    @Test
    public void stageTimingsCountFromTheStartMark() {
        AdTimingRecorder recorder = new AdTimingRecorder();
        recorder.setStartTime(1000);
        recorder.setParamEnd(1100);
        recorder.setNetEnd(1250);
        recorder.setRenderEnd(1400);
        recorder.setViewEnd(1500);
        recorder.setClickEnd(2000);

        // Each value is stage end minus start, as a string: 1100 - 1000 gives t_param 100, and the
        // click at 2000 gives t_click 1000.
        Map<String, String> timings = recorder.getClickTimings();

        assertEquals("100", timings.get("t_param"));
        assertEquals("250", timings.get("t_net"));
        assertEquals("400", timings.get("t_render"));
        assertEquals("500", timings.get("t_view"));
        assertEquals("1000", timings.get("t_click"));
        assertTrue(recorder.isClicked());
        // Reading the return timings resets the clicked state that setClickEnd set.
        recorder.getReturnTimings();
        assertFalse(recorder.isClicked());
    }
}
