/*
 * Shows the date and time picker dialog with JSON options, then checks the value it reports and
 * how its wheels adjust one another. The picker helper builds the dialog with a confirm listener
 * that dismisses it, parses the options and shows it before returning. Each test then reads
 * getSelectedValue or moves a WheelView found by its id.
 */
package com.dianping.base.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.dianping.base.widget.wheel.widget.WheelView;
import com.dianping.lib.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DateTimePickerDialogTest {

    /**
     * JUnit makes a new test instance for every test, so each test gets a fresh activity to host
     * its dialog.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Confirm dismisses the dialog, so a test can check that the confirm listener ran; cancel gets
     * no listener; the options are parsed before show().
     */
    private DateTimePickerDialog picker(String options) throws Exception {
        final DateTimePickerDialog dialog = new DateTimePickerDialog(activity);
        dialog.setConfirmButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        }).setCancelButton("取消", null).setOptions(new JSONObject(options));
        dialog.show();
        return dialog;
    }

    // DP-11
    @Test
    public void theDefaultIsShownAndAMonthChangeKeepsTheDayInThatMonth() throws Exception {
        // The default is the last day of a 31-day month, written without zero padding; the
        // reported value pads both fields to two digits.
        DateTimePickerDialog dialog = picker("{\"type\":\"date\",\"default\":\"2016-1-31\"}");
        assertEquals("2016-01-31", dialog.getSelectedValue());

        WheelView months = (WheelView) dialog.findViewById(R.id.wheel2);
        // Moving to the next month, which has 29 days in that leap year, clamps day 31 to 29
        // instead of rolling over into the month after.
        months.setCurrentItem(months.getCurrentItem() + 1);
        assertEquals("2016-02-29", dialog.getSelectedValue());

        // Runs the listener from picker(), which dismisses the dialog.
        dialog.findViewById(R.id.confirm).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aTimePickerRoundsTheMinuteToItsInterval() throws Exception {
        DateTimePickerDialog dialog = picker("{\"type\":\"time\",\"default\":\"9:40\",\"minuteInterval\":15}");
        // The minute is rounded down to a multiple of the interval: 40 becomes 30, not the nearer
        // 45, and the hour is padded to two digits.
        assertEquals("09:30", dialog.getSelectedValue());
    }

    @Test
    public void aMinuteIntervalOfZeroListsEveryMinute() throws Exception {
        DateTimePickerDialog dialog = picker("{\"type\":\"time\",\"default\":\"9:40\",\"minuteInterval\":0}");
        // An interval of 0 lists every minute, so 40 stays 40.
        assertEquals("09:40", dialog.getSelectedValue());
    }

    @Test
    public void theMinuteStaysWhenTheHourLeavesTheMinDatesHour() throws Exception {
        Calendar minDate = Calendar.getInstance();
        // clear() zeroes the fields a fresh Calendar holds from the current time, leaving only the
        // hour and minute set on the next line, in the local time zone.
        minDate.clear();
        minDate.set(1970, Calendar.JANUARY, 1, 9, 10);
        // The minimum time is 9:10 and the default 9:30 is past it, so the default is kept.
        DateTimePickerDialog dialog = picker("{\"type\":\"time\",\"default\":\"9:30\",\"minuteInterval\":15,\"minDate\":"
                + minDate.getTimeInMillis() + "}");
        assertEquals("09:30", dialog.getSelectedValue());

        WheelView hours = (WheelView) dialog.findViewById(R.id.wheel4);
        hours.setCurrentItem(hours.getCurrentItem() + 1);
        // Moving from hour 9 to hour 10 leaves minute 30 as it was.
        assertEquals("10:30", dialog.getSelectedValue());
    }
}
