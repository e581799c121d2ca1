/*
 * Text item that shows a time as mm:ss. refreshFromPlayer reads the current position and duration
 * in milliseconds, and setTime formats them according to the type: elapsed, remaining with a
 * leading minus, or total. When the panel goes IDLE the text resets to 00:00, except in
 * total-duration mode.
 */
package com.dianping.imagemanager.video.ui.panelitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.dianping.imagemanager.video.ui.SimpleControlPanel;
import com.dianping.imagemanager.videoview.R;

import java.util.Locale;

public class TimeTextItem extends PanelTextItem {

    public TimeTextItem(Context context) {
        this(context, null);
    }

    public TimeTextItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeTextItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TimeTextItem);
        // This overwrites the type PanelTextItem read, with 410 as the default.
        itemState.type = array.getInt(R.styleable.TimeTextItem_timeTextType, 410);
        array.recycle();
    }

    @Override
    public void onPanelStatusChanged(SimpleControlPanel.PanelStatus newStatus, SimpleControlPanel.PanelStatus oldStatus) {
        super.onPanelStatusChanged(newStatus, oldStatus);
        // Total-duration mode keeps its text when idle, while the other modes reset.
        if (newStatus == SimpleControlPanel.PanelStatus.IDLE && itemState.type != 411) {
            setText("00:00");
        }
    }

    private static String formatTime(long position) {
        // Negative input is clamped. For example, a current position past the total shows as
        // -00:00 in remaining mode.
        if (position < 0) {
            position = 0;
        }
        // Adding 500 rounds to the nearest second, so 1499 ms gives 1 and 1500 ms gives 2. Minutes
        // are not wrapped at 60: 3725000 ms gives 3725 s, shown as 62:05.
        long seconds = (position + 500) / 1000;
        long s = seconds % 60;
        long m = seconds / 60;
        return String.format(Locale.ENGLISH, "%02d:%02d", m, s);
    }

    // 410: elapsed time, 412: remaining time, 411: total duration
    public void setTime(int current, int total) {
        // Any other type sets empty text.
        String time = "";
        if (itemState.type == 410) {
            time = formatTime(current);
        } else if (itemState.type == 412) {
            time = "-" + formatTime(total - current);
        } else if (itemState.type == 411) {
            time = formatTime(total);
        }
        setText(time);
    }

    @Override
    public void refreshFromPlayer() {
        if (itemState.controlPanel != null && itemState.controlPanel.getMediaPlayerControl() != null) {
            setTime(itemState.controlPanel.getMediaPlayerControl().getCurrentPosition(), itemState.controlPanel.getMediaPlayerControl().getDuration());
        }
    }

}
