/*
 * Lets the user pick a date, a time, or both on up to six number wheels (year, month, day, hour,
 * minute, second) in a dialog shown at the bottom of the screen. The constructor inflates the
 * layout and finds the wheels. setOptions then reads a JSON object of default value, type, bounds
 * and minute step, shows the wheels for the type and gives each wheel an adapter whose range is
 * limited to the bounds. A shared listener on the first five wheels sends each change to
 * updateWheels, which rebuilds the month, day, hour and minute ranges from the values now shown,
 * so the lower wheels' choices follow minDate..maxDate. getSelectedValue reads the visible wheels
 * back as zero-padded text joined with "-", a space and ":".
 */
package com.dianping.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dianping.base.widget.wheel.adapter.NumericWheelAdapter;
import com.dianping.base.widget.wheel.widget.WheelChangedListener;
import com.dianping.base.widget.wheel.widget.WheelView;
import com.dianping.helper.Logger;
import com.dianping.lib.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class DateTimePickerDialog extends Dialog {

    private final String className = DateTimePickerDialog.class.getName();
    /**
     * Three parsers for the accepted shapes of the default value; parseDateTime picks one by
     * whether the string has a space or a dash.
     */
    private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm" ,Locale.CHINA);
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm",Locale.CHINA);

    private Button cancelButton;
    private Button confirmButton;
    private TextView titleView;
    private Context context;
    private View contentView;
    private View buttonsLayout;
    private View dateLayout;
    /**
     * Index order is fixed: 0 to 2 are year, month and day, and 3 to 5 are hour, minute and
     * second. getSelectedValue joins 0 to 2 with "-" and 3 to 5 with ":", and updateWheels takes 0
     * to 4 by position.
     */
    private WheelView[] wheels;
    private String defaultValue;
    private String pickerType;
    /**
     * Bounds of the selectable range, set in setOptions; updateWheels compares the chosen year,
     * month, day and hour with them field by field.
     */
    private Calendar maxDate;
    private Calendar minDate;
    /**
     * The parsed default value. It decides each wheel's starting index and, through the adapters'
     * selectedIndex, which item is highlighted, including after updateWheels rebuilds the
     * adapters.
     */
    private Calendar selectedDate;
    /**
     * Minute step: 1 when the option is missing or 0. updateWheels divides minute offsets by it to
     * turn them into wheel indices.
     */
    private int minuteInterval;

    /**
     * A single listener instance, so the same object can be removed from the month wheel and added
     * back in updateWheels.
     */
    WheelChangedListener wheelChangedListener = new WheelChangedListener() {

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // The seconds wheel is not passed, so it is never rebuilt.
            updateWheels(wheels[0], wheels[1], wheels[2], wheels[3], wheels[4]);
        }
    };

    public DateTimePickerDialog(Context context) {
        super(context, R.style.DialogTheme_Pop);

        this.context = context;

        // After this the wheels exist but have no adapters; setOptions is where they get them, and
        // getWheelText depends on that adapter.
        initViews();
    }

    public View getDateLayout() {
        return dateLayout;
    }

    void initViews() {
        contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.date_time_picker, null);
        // A minimum width far wider than a typical screen makes the content take all the width the
        // dialog window allows.
        contentView.setMinimumWidth(10000);

        dateLayout = contentView.findViewById(R.id.date_layout);

        buttonsLayout = contentView.findViewById(R.id.buttons_layout);

        cancelButton = (Button) buttonsLayout.findViewById(R.id.cancel);
        confirmButton = (Button) buttonsLayout.findViewById(R.id.confirm);

        titleView = (TextView) contentView.findViewById(R.id.title);

        wheels = new WheelView[6];
        wheels[0] = (WheelView) contentView.findViewById(R.id.wheel1);
        wheels[1] = (WheelView) contentView.findViewById(R.id.wheel2);
        wheels[2] = (WheelView) contentView.findViewById(R.id.wheel3);
        wheels[3] = (WheelView) contentView.findViewById(R.id.wheel4);
        wheels[4] = (WheelView) contentView.findViewById(R.id.wheel5);
        wheels[5] = (WheelView) contentView.findViewById(R.id.wheel6);

        // Calling super directly sets this inflated view as the dialog's content.
        super.setContentView(contentView);
    }

    /**
     * Picks a format from the string's shape. With a space, the first two space-separated parts
     * are padded and parsed as "yyyy-MM-dd HH:mm". With a dash after the first character, the
     * string is parsed as a date; otherwise it is parsed as a time. An empty or null string gives
     * the current time, and so does any exception, which is logged. Example: "2021-3-4 9:05"
     * becomes "2021-03-04 09:05" before parsing.
     */
    private Date parseDateTime(String dateStr) {
        Date date;

        try {
            if (!TextUtils.isEmpty(dateStr)) {
                if (dateStr.trim().indexOf(" ") > 0) {
                    String day = dateStr.split(" ")[0];
                    String time = dateStr.split(" ")[1];
                    date = dateTimeFormat.parse(normalizeDate(day) + " " + normalizeTime(time));
                } else if (dateStr.indexOf("-") > 0) {
                    date = dateFormat.parse(normalizeDate(dateStr));
                } else {
                    date = timeFormat.parse(normalizeDate(dateStr));
                }
            } else {
                date = Calendar.getInstance().getTime();
            }
        } catch (Exception ex) {
            Logger.error(className, ex.getMessage());
            date = Calendar.getInstance().getTime();
        }
        return date;
    }

    /**
     * Pads each one-digit dash-separated part with a leading zero, for example "2021-3-4" to
     * "2021-03-04". A string of exactly ten characters is returned as it is. The "-" added after
     * the last part is removed before returning.
     */
    private String normalizeDate(String dateStr) {
        if (dateStr.length() != 10) {
            StringBuffer normalizedDate = new StringBuffer();
            for (String dateUnit : dateStr.split("-")) {
                if (dateUnit.length() == 1) {
                    normalizedDate.append("0").append(dateUnit);
                } else {
                    normalizedDate.append(dateUnit);
                }
                normalizedDate.append("-");
            }

            dateStr = normalizedDate.deleteCharAt(normalizedDate.length() - 1).toString();
        }
        return dateStr;
    }

    /**
     * Applies the same padding to colon-separated parts, so "9:5" becomes "09:05". An
     * eight-character string such as "09:05:30" is returned unchanged, and the HH:mm parse stops
     * before the trailing seconds.
     */
    private String normalizeTime(String timeStr) {
        if (timeStr.length() != 8) {
            StringBuffer normalizedTime = new StringBuffer();
            for (String timeUnit : timeStr.split(":")) {
                if (timeUnit.length() == 1) {
                    normalizedTime.append("0").append(timeUnit);
                } else {
                    normalizedTime.append(timeUnit);
                }
                normalizedTime.append(":");
            }
            timeStr = normalizedTime.deleteCharAt(normalizedTime.length() - 1).toString();
        }
        return timeStr;
    }

    /**
     * optString gives "" for a missing key, so no default means the current time, and no type
     * means all five wheels are shown. Wheels are only ever switched to visible here.
     */
    public DateTimePickerDialog setOptions(JSONObject options) {
        defaultValue = options.optString("default");
        pickerType = options.optString("type");

        if ("date".equals(pickerType)) {
            wheels[0].setVisibility(View.VISIBLE);
            wheels[1].setVisibility(View.VISIBLE);
            wheels[2].setVisibility(View.VISIBLE);
        } else if ("time".equals(pickerType)) {
            wheels[3].setVisibility(View.VISIBLE);
            wheels[4].setVisibility(View.VISIBLE);
        } else {
            wheels[0].setVisibility(View.VISIBLE);
            wheels[1].setVisibility(View.VISIBLE);
            wheels[2].setVisibility(View.VISIBLE);
            wheels[3].setVisibility(View.VISIBLE);
            wheels[4].setVisibility(View.VISIBLE);
        }

        // Default bounds: the first of January twenty years back and the last of December twenty
        // years ahead, both keeping the current time of day.
        minDate = Calendar.getInstance();
        minDate.add(Calendar.YEAR, -20);
        minDate.set(Calendar.MONTH, 0);
        minDate.set(Calendar.DATE, 1);

        maxDate = Calendar.getInstance();
        maxDate.add(Calendar.YEAR, 20);
        maxDate.set(Calendar.MONTH, 11);
        maxDate.set(Calendar.DATE, maxDate.getActualMaximum(Calendar.DAY_OF_MONTH));

        // A "minDate" option in epoch milliseconds replaces the lower bound when it is not after
        // maxDate. A missing key reads as 0 and takes the same path.
        if (maxDate.getTimeInMillis() >= options.optLong("minDate", 0l)) {
            minDate.setTimeInMillis(options.optLong("minDate", 0l));
        }

        // A "maxDate" option replaces the upper bound only when it is not before the lower bound.
        // A missing key falls back to the current maxDate and so changes nothing.
        if (options.optLong("maxDate", maxDate.getTimeInMillis()) >= minDate.getTimeInMillis()) {
            maxDate.setTimeInMillis(options.optLong("maxDate", maxDate.getTimeInMillis()));

        }

        selectedDate = Calendar.getInstance();
        selectedDate.setTime(parseDateTime(defaultValue));
        // The year wheel runs over the bound years. Its index is the default's year minus the
        // first year, clamped to the wheel. Example: bounds 2005 to 2045 with a default in 2025
        // give index 20; a default in 1999 gives 0.
        int min = minDate.get(Calendar.YEAR);
        int max = maxDate.get(Calendar.YEAR);
        int current = selectedDate.get(Calendar.YEAR) - min;
        current = current < 0 ? 0 : current;
        current = current > max - min ? max - min : current;
        wheels[0].setViewAdapter(new LabeledWheelAdapter(context, min, max, current, "\u5e74"));
        wheels[0].setCurrentItem(current);
        wheels[0].addChangingListener(wheelChangedListener);

        // The first month moves up to minDate's month only when the default falls in or before
        // minDate's year. The last month is limited only when both bounds share a year. Calendar
        // months are 0-based, hence the +1.
        min = 1;
        if (selectedDate.get(Calendar.YEAR) <= minDate.get(Calendar.YEAR)) {
            min = minDate.get(Calendar.MONTH) + 1;
        }
        max = 12;
        if (minDate.get(Calendar.YEAR) == maxDate.get(Calendar.YEAR)) {
            max = maxDate.get(Calendar.MONTH) + 1;
        }
        // Index = 0-based month minus first month plus one. March (2) with first month 1 gives
        // index 2, whose value is 3. With first month 5, the same March gives -2, which is clamped
        // to 0.
        current = selectedDate.get(Calendar.MONTH) - min + 1;
        current = current < 0 ? 0 : current;
        current = current > max - min ? max - min : current;
        wheels[1].setViewAdapter(new LabeledWheelAdapter(context, min, max, current, "\u6708"));
        wheels[1].setCurrentItem(current);
        wheels[1].addChangingListener(wheelChangedListener);

        // Days run from 1 to the length of the default's month. The start is raised when the
        // default is at or before minDate's year and month, and the end is lowered when both
        // bounds fall in the same month. Index = day minus the first day.
        min = 1;
        max = selectedDate.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (selectedDate.get(Calendar.YEAR) <= minDate.get(Calendar.YEAR) && selectedDate.get(Calendar.MONTH) <= minDate.get(Calendar.MONTH)) {
            min = minDate.get(Calendar.DATE);
        }
        if (minDate.get(Calendar.YEAR) == maxDate.get(Calendar.YEAR) && minDate.get(Calendar.MONTH) == maxDate.get(Calendar.MONTH)) {
            max = maxDate.get(Calendar.DATE);
        }
        current = selectedDate.get(Calendar.DAY_OF_MONTH) - min;
        current = current < 0 ? 0 : current;
        current = current > max - min ? max - min : current;
        wheels[2].setViewAdapter(new LabeledWheelAdapter(context, min, max, current, "\u65e5"));
        wheels[2].setCurrentItem(current);
        wheels[2].addChangingListener(wheelChangedListener);

        // Hours follow the same rule one level down. The lower limit rises to minDate's hour only
        // when year, month and day all compare at or below minDate's, and the upper limit drops
        // only when both bounds share a day.
        min = 0;
        max = 23;
        if (selectedDate.get(Calendar.YEAR) <= minDate.get(Calendar.YEAR) && selectedDate.get(Calendar.MONTH) <= minDate.get(Calendar.MONTH) && selectedDate.get(Calendar.DATE)<=minDate.get(Calendar.DATE)) {
            min = minDate.get(Calendar.HOUR_OF_DAY);
        }
        if (minDate.get(Calendar.YEAR) == maxDate.get(Calendar.YEAR) && minDate.get(Calendar.MONTH) == maxDate.get(Calendar.MONTH) && minDate.get(Calendar.DATE)==maxDate.get(Calendar.DATE)) {
            max = maxDate.get(Calendar.HOUR_OF_DAY);
        }
        current = selectedDate.get(Calendar.HOUR_OF_DAY) - min;
        current = current < 0 ? 0 : current;
        current = current > max - min ? max - min : current;
        wheels[3].setViewAdapter(new LabeledWheelAdapter(context, min, max, current, "\u65f6"));
        wheels[3].setCurrentItem(current);
        wheels[3].addChangingListener(wheelChangedListener);

        // Minutes repeat the pattern, with the hour added to both conditions.
        min = 0;
        max = 59;
        if (selectedDate.get(Calendar.YEAR) <= minDate.get(Calendar.YEAR) && selectedDate.get(Calendar.MONTH) <= minDate.get(Calendar.MONTH) && selectedDate.get(Calendar.DATE)<=minDate.get(Calendar.DATE)&& selectedDate.get(Calendar.HOUR_OF_DAY)<=minDate.get(Calendar.HOUR_OF_DAY)) {
            min = minDate.get(Calendar.MINUTE);
        }
        if (minDate.get(Calendar.YEAR) == maxDate.get(Calendar.YEAR) && minDate.get(Calendar.MONTH) == maxDate.get(Calendar.MONTH) && minDate.get(Calendar.DATE)==maxDate.get(Calendar.DATE) && minDate.get(Calendar.HOUR_OF_DAY)==maxDate.get(Calendar.HOUR_OF_DAY)) {
            max = maxDate.get(Calendar.MINUTE);
        }
        current = selectedDate.get(Calendar.MINUTE) - min;
        current = current < 0 ? 0 : current;
        current = current > (max - min) ? max - min : current;
        // The index counts interval steps and rounds down. With min 0 and interval 15, minute 35
        // gives index 2, which is labeled 30. An interval of 0 becomes 1 here, as in the adapter,
        // before this division.
        minuteInterval = options.optInt("minuteInterval", 1);
        minuteInterval = minuteInterval == 0 ? 1 : minuteInterval;
        current = current / minuteInterval;
        // The adapter lists only the multiples of the interval within min..max, and the step index
        // above selects among them.
        wheels[4].setViewAdapter(new IntervalWheelAdapter(context, min, max, current, minuteInterval, "\u5206"));
        wheels[4].setCurrentItem(current);
        wheels[4].addChangingListener(wheelChangedListener);

        // The seconds wheel has a fixed 0 to 59 range, with index equal to the default's second;
        // it gets no listener.
        current = selectedDate.get(Calendar.SECOND);
        wheels[5].setViewAdapter(new LabeledWheelAdapter(context, 0, 59, current, "\u79d2"));
        wheels[5].setCurrentItem(current);

        // One pass of updateWheels, run after every adapter exists, recomputes the ranges from the
        // wheels' own values using equality checks against both bounds.
        updateWheels(wheels[0], wheels[1], wheels[2], wheels[3], wheels[4]);

        return this;
    }

    /**
     * Builds the result from the zero-padded text of the visible wheels. Example: with any other
     * type and 2025, 03, 07, 09, 30 shown, the result is "2025-03-07 09:30"; type "date" gives
     * "2025-03-07", and type "time" gives "09:30". The seconds wheel is appended only if it is
     * visible.
     */
    public String getSelectedValue() {
        StringBuffer date = new StringBuffer();
        for (int i = 0; i < 3; i++) {
            if (wheels[i].getVisibility() == View.VISIBLE) {
                date.append(getWheelText(wheels[i])).append("-");
            }
        }
        // Drops the trailing "-"; the length check keeps an empty buffer from failing.
        if(date.length() > 0) {
            date.deleteCharAt(date.length() - 1);
        }
        if ("date".equals(pickerType)) {
            return date.toString();
        } else {
            StringBuffer time;
            if ("time".equals(pickerType)) {
                time = new StringBuffer();
            } else {
                // The time parts are appended to the same buffer as the date, after a space.
                time = date.append(" ");
            }

            for (int i = 3; i < 6; i++) {
                if (wheels[i].getVisibility() == View.VISIBLE) {
                    time.append(getWheelText(wheels[i])).append(":");
                }
            }
            if(time.length() > 0) {
                time.deleteCharAt(time.length() - 1);
            }

            return time.toString();
        }

    }

    /**
     * An empty or null title leaves the title view as it was.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    /**
     * Casts to LabeledWheelAdapter, which IntervalWheelAdapter extends, so the minute wheel yields
     * its stepped value such as "45". The text has no unit suffix and is padded to two digits.
     */
    private String getWheelText(WheelView wheel) {
        return ((LabeledWheelAdapter) wheel.getViewAdapter()).getItemText(wheel.getCurrentItem()).toString();
    }

    /**
     * getIntValue reads NumericWheelAdapter's label directly, skipping this file's suffix and
     * interval overrides. A failed read is logged and yields 0.
     */
    private int getWheelValue(WheelView wheel) {
        int value = 0;
        try {
            value = ((LabeledWheelAdapter) wheel.getViewAdapter()).getIntValue(wheel.getCurrentItem());
        } catch (Exception ex) {
            Logger.error(className, ex.getMessage());
        }
        return value;
    }

    /**
     * Nothing changes unless the text is non-empty. When it is, the button and the button bar are
     * shown, and a null listener keeps any earlier one. Returns this for chaining.
     */
    public DateTimePickerDialog setConfirmButton(CharSequence text, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(text)) {
            confirmButton.setText(text);
            confirmButton.setVisibility(View.VISIBLE);
            buttonsLayout.setVisibility(View.VISIBLE);
            if (listener != null) {
                confirmButton.setOnClickListener(listener);
            }
        }
        return this;
    }

    /**
     * Same rules as setConfirmButton, applied to the cancel button.
     */
    public DateTimePickerDialog setCancelButton(CharSequence text, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(text)) {
            cancelButton.setText(text);
            cancelButton.setVisibility(View.VISIBLE);
            buttonsLayout.setVisibility(View.VISIBLE);
            if (listener != null) {
                cancelButton.setOnClickListener(listener);
            }
        }
        return this;
    }

    @Override
    public void show() {
        // The window attributes are changed before super.show, so the dialog opens anchored to the
        // bottom; a touch outside it cancels it.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        onWindowAttributesChanged(params);
        setCanceledOnTouchOutside(true);
        super.show();
    }

    // Rebuilds the month, day, hour and minute wheels so they stay within minDate..maxDate
    void updateWheels(WheelView yearsWheel, WheelView monthsWheel, WheelView daysWheel, WheelView hoursWheel, WheelView minutesWheel) {
        // Starts from the current time and overwrites year through minute with the wheels' values.
        // The month wheel's value is 1-based, hence the -1.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, getWheelValue(yearsWheel));
        calendar.set(Calendar.MONTH, getWheelValue(monthsWheel) - 1);
        calendar.set(Calendar.DATE, getWheelValue(daysWheel));
        calendar.set(Calendar.HOUR_OF_DAY, getWheelValue(hoursWheel));
        calendar.set(Calendar.MINUTE, getWheelValue(minutesWheel));
        int min = 1;
        // The listener is detached while the month wheel's adapter and position are replaced, so
        // repositioning that wheel does not call this method again. It is reattached once the
        // month step is done.
        wheels[1].removeChangingListener(wheelChangedListener);
        // Unlike setOptions, the month limits here compare the chosen year with each bound's year
        // directly.
        if (calendar.get(Calendar.YEAR) == minDate.get(Calendar.YEAR)) {
            min = minDate.get(Calendar.MONTH) + 1;
        }
        int max = 12;
        if (calendar.get(Calendar.YEAR) == maxDate.get(Calendar.YEAR)) {
            max = maxDate.get(Calendar.MONTH) + 1;
        }
        // current only sets the highlighted item and comes from selectedDate. oldCount is the
        // wheel's new position: the previously shown value moved into the new range. Example: with
        // minDate in May 2020, if the year changes to 2020 while March is shown, min is 5 and
        // oldCount is 3-5 = -2, clamped to 0, so May is selected.
        int current = selectedDate.get(Calendar.MONTH) - min + 1;
        int oldCount = getWheelValue(monthsWheel) - min;
        oldCount = oldCount < 0 ? 0 : oldCount;
        oldCount = oldCount > max - min ? max - min : oldCount;
        wheels[1].setViewAdapter(new LabeledWheelAdapter(context, min, max, current, "\u6708"));
        wheels[1].setCurrentItem(oldCount, true);
        // Writes the clamped month back, so the day range below is computed for the month now
        // shown.
        calendar.set(Calendar.MONTH, oldCount + min - 1);
        wheels[1].addChangingListener(wheelChangedListener);


        min = 1;
        // Day limits come from calendar's year and month and both bounds, indexed as day minus the
        // first day.
        max = calendar.getActualMaximum(Calendar.DATE);
        if (calendar.get(Calendar.YEAR) == minDate.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) == minDate.get(Calendar.MONTH)) {
            min = minDate.get(Calendar.DATE);
        }
        if (calendar.get(Calendar.YEAR) == maxDate.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) == maxDate.get(Calendar.MONTH)) {
            max = maxDate.get(Calendar.DATE);
        }
        current = selectedDate.get(Calendar.DAY_OF_MONTH) - min;
        oldCount = getWheelValue(daysWheel) - min;
        oldCount = oldCount < 0 ? 0 : oldCount;
        oldCount = oldCount > max - min ? max - min : oldCount;
        wheels[2].setViewAdapter(new LabeledWheelAdapter(context, min, max, current, "\u65e5"));
        wheels[2].setCurrentItem(oldCount, true);
        // Writes the clamped day back for the hour step.
        calendar.set(Calendar.DATE, oldCount + min);

        // Hour limits move only when calendar's date equals a bound's date.
        min = 0;
        max = 23;
        if (calendar.get(Calendar.YEAR) == minDate.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) == minDate.get(Calendar.MONTH) && calendar.get(Calendar.DATE) == minDate.get(Calendar.DATE)) {
            min = minDate.get(Calendar.HOUR_OF_DAY);
        }
        if (calendar.get(Calendar.YEAR) == maxDate.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) == maxDate.get(Calendar.MONTH) && calendar.get(Calendar.DATE) == maxDate.get(Calendar.DATE)) {
            max = maxDate.get(Calendar.HOUR_OF_DAY);
        }
        current = selectedDate.get(Calendar.HOUR_OF_DAY) - min;
        oldCount = getWheelValue(hoursWheel) - min;
        oldCount = oldCount < 0 ? 0 : oldCount;
        oldCount = oldCount > max - min ? max - min : oldCount;
        wheels[3].setViewAdapter(new LabeledWheelAdapter(context, min, max, current, "\u65f6"));
        wheels[3].setCurrentItem(oldCount, true);
        // Writes the clamped hour back for the minute step.
        calendar.set(Calendar.HOUR_OF_DAY, oldCount + min);

        min = 0;
        max = 59;
        if (calendar.get(Calendar.YEAR) == minDate.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) == minDate.get(Calendar.MONTH) && calendar.get(Calendar.DATE) == minDate.get(Calendar.DATE) && calendar.get(Calendar.HOUR_OF_DAY) == minDate.get(Calendar.HOUR_OF_DAY)) {
            min = minDate.get(Calendar.MINUTE);
        }
        if (calendar.get(Calendar.YEAR) == maxDate.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) == maxDate.get(Calendar.MONTH) && calendar.get(Calendar.DATE) == maxDate.get(Calendar.DATE) && calendar.get(Calendar.HOUR_OF_DAY) == maxDate.get(Calendar.HOUR_OF_DAY)) {
            max = maxDate.get(Calendar.MINUTE);
        }
        current = selectedDate.get(Calendar.MINUTE) - min;
        // The minute wheel is read through its text because getWheelValue skips the interval
        // labels. Example: with interval 15, a lower limit of 10 and "45" shown, oldCount is 35,
        // giving step index 2, which IntervalWheelAdapter labels 45.
        oldCount = Integer.parseInt(getWheelText(minutesWheel)) - min;
        oldCount = oldCount < 0 ? 0 : oldCount;
        oldCount = oldCount > (max - min) ? max - min : oldCount;
        current = current / minuteInterval;
        oldCount = oldCount / minuteInterval;
        wheels[4].setViewAdapter(new IntervalWheelAdapter(context, min, max, current, minuteInterval, "\u5206"));
        wheels[4].setCurrentItem(oldCount, true);
    }

    /**
     * Minute adapter that lists only the multiples of the interval from min to max.
     */
    class IntervalWheelAdapter extends LabeledWheelAdapter {

        private int interval = 1;
        private int minValue;
        private int maxValue;

        /**
         * The interval is reduced modulo 60, and a result of 0 becomes 1, so 60 acts as 1 and 75
         * as 15.
         */
        public IntervalWheelAdapter(Context context, int minValue, int maxValue, int current, int interval, String suffix) {
            super(context, minValue, maxValue, current, suffix);
            this.maxValue = maxValue;
            this.minValue = minValue;
            this.interval = interval % 60;
            if (this.interval == 0) {
                this.interval = 1;
            }
        }

        public IntervalWheelAdapter(Context context, int minValue, int maxValue, int current, String suffix) {
            super(context, minValue, maxValue, current, suffix);
        }

        @Override
        public int getItemsCount() {
            // Counts the multiples of interval in min..max: max/interval minus min/interval, plus
            // one when min is itself a multiple. Example: 0..59 in steps of 15 gives 3-0+1 = 4
            // items (0, 15, 30, 45); 10..59 gives 3-0 = 3 items (15, 30, 45).
            int p1 = maxValue / interval;
            int p2 = minValue / interval;
            return p1 - (minValue % interval == 0 ? p2 - 1 : p2);
        }

        @Override
        public CharSequence getItemLabel(int index) {
            // p2+1 is the quotient of the first multiple, and index i is labeled (p2+1+i)*interval
            // plus the suffix. For min 10 and step 15, p2 stays 0, so index 0 is 15.
            int p2 = minValue / interval;
            p2 = minValue % interval == 0 ? p2 - 1 : p2;
            return Integer.toString((p2 + 1 + index) * interval) + suffix;
        }

        @Override
        public CharSequence getItemText(int index) {
            // Same value as getItemLabel, without the suffix and padded to two digits. Example:
            // step 5, min 0, index 1 gives "05".
            int p2 = minValue / interval;
            p2 = minValue % interval == 0 ? p2 - 1 : p2;
            CharSequence displayText = Integer.toString((p2 + 1 + index) * interval);
            if (!TextUtils.isEmpty(displayText)) {
                if (displayText.length() == 1) {
                    displayText = "0" + displayText;
                }
            } else {
                displayText = "00";
            }
            return displayText;
        }
    }

    /**
     * Numeric adapter that adds a unit suffix to displayed labels, offers unsuffixed padded text
     * and an int value, and highlights one item.
     */
    private class LabeledWheelAdapter extends NumericWheelAdapter {

        /**
         * The index last passed to getItem, which configureTextView compares with selectedIndex.
         */
        int position;
        int selectedIndex;
        String suffix;

        public LabeledWheelAdapter(Context context, int minValue, int maxValue, int current, String units) {
            super(context, minValue, maxValue);
            // selectedIndex is fixed when the adapter is built; updateWheels builds a new adapter
            // to change it.
            this.selectedIndex = current;
            this.suffix = units;
            setTextSize(20);
        }

        @Override
        protected void configureTextView(TextView view, int index) {
            super.configureTextView(view, index);
            // The item whose index matches selectedIndex gets a fixed ARGB colour, and every
            // styled item gets the sans-serif face.
            if (position == selectedIndex) {
                view.setTextColor(0xFF0000F0);
            }
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public CharSequence getItemLabel(int index) {
            return super.getItemLabel(index) + suffix;
        }

        /**
         * Returns the label without the suffix, padded to two digits, so day "7" becomes "07" and
         * year "2025" stays as it is.
         */
        public CharSequence getItemText(int index) {

            CharSequence displayText = super.getItemLabel(index);
            if (!TextUtils.isEmpty(displayText)) {
                if (displayText.length() == 1) {
                    displayText = "0" + displayText;
                }
            } else {
                displayText = "00";
            }
            return displayText;
        }

        /**
         * super skips the getItemLabel override above, so the parsed text carries no suffix. A
         * failure is logged and gives 0.
         */
        public int getIntValue(int index) {
            int value = 0;
            try {
                value = Integer.parseInt(super.getItemLabel(index).toString());
            } catch (Exception ex) {
                Logger.error(className, ex.getMessage());
            }
            return value;
        }

        @Override
        public View getItem(int index, View view, ViewGroup parent) {
            // Records the index before the view is built so configureTextView can tell which item
            // it is styling.
            position = index;
            return super.getItem(index, view, parent);
        }
    }
}
