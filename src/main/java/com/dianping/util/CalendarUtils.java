/*
 * Adds, finds and removes events through the Android calendar provider. Adding writes the event to
 * the first calendar the provider lists, then writes one reminder row per minute value. Finding
 * matches title, start and end exactly, and removing runs that query first, then deletes the event
 * with the id it found. Errors while adding or querying, such as a missing calendar permission,
 * end in -1.
 */
package com.dianping.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import java.util.TimeZone;

/**
 * Events in the device calendar. Times are epoch milliseconds as text; reminders are minutes
 * before the start, comma separated. Each method returns the event id, or -1.
 */
public final class CalendarUtils {

    public static int addCalendarEvent(Context context, String title, String description, String beginTime,
                                       String endTime, String reminders) {
        // With no calendar on the device, or a failed query, the method stops here with -1.
        long calendarId = firstCalendarId(context);
        if (calendarId < 0) {
            return -1;
        }
        try {
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            // Text that is not a number throws NumberFormatException, which is caught below and
            // turned into -1.
            event.put(CalendarContract.Events.DTSTART, Long.parseLong(beginTime));
            event.put(CalendarContract.Events.DTEND, Long.parseLong(endTime));
            // The event is stored in the device's current time zone.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
            if (uri == null) {
                return -1;
            }
            long eventId = ContentUris.parseId(uri);
            if (!TextUtils.isEmpty(reminders)) {
                // "10, 30" gives two alert reminders, at 10 and 30 minutes before the start. An
                // empty piece, as in "10,,30", fails to parse, and -1 is returned with the event
                // row already written.
                for (String minutes : reminders.split(",")) {
                    ContentValues reminder = new ContentValues();
                    reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
                    reminder.put(CalendarContract.Reminders.MINUTES, Integer.parseInt(minutes.trim()));
                    reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                    context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
                }
            }
            return (int) eventId;
        } catch (Exception e) {
            return -1;
        }
    }

    public static int queryCalendarEvent(Context context, String title, String beginTime, String endTime) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                    new String[]{CalendarContract.Events._ID},
                    CalendarContract.Events.TITLE + "=? AND " + CalendarContract.Events.DTSTART + "=? AND "
                            + CalendarContract.Events.DTEND + "=?",
                    new String[]{title, beginTime, endTime}, null);
            // When several events share the title and times, only the id of the first matching row
            // is returned.
            return cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } catch (Exception e) {
            return -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static int deleteCalendarEvent(Context context, String title, String beginTime, String endTime) {
        int eventId = queryCalendarEvent(context, title, beginTime, endTime);
        // Only that one event is deleted; the returned id tells which one, or is -1 when none
        // matched.
        if (eventId >= 0) {
            ContentResolver resolver = context.getContentResolver();
            resolver.delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), null, null);
        }
        return eventId;
    }

    private static long firstCalendarId(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                    new String[]{CalendarContract.Calendars._ID}, null, null, null);
            // The provider's first row is taken, with no sort order and no filter on account or
            // visibility.
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } catch (Exception e) {
            return -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private CalendarUtils() {
    }
}
