/*
 * Adds an event to the first calendar the calendar provider lists, with an alert reminder, and
 * reports the outcome through a subscribe callback. addEvent runs write, which finds the calendar
 * and looks for a row with the same calendar, title and start. It then inserts the event and its
 * reminder. addEvent turns a result of 1 or 0 into onResult and the negative codes into onError.
 */
package com.iqiyi.webcontainer.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

import calendar.event.core.model.CalendarEvent;

/**
 * Puts an event in the device's first calendar with a reminder at its remind time: 1 when it was
 * added, 0 when that calendar holds the event already (same title and start), an error when there
 * is no calendar or the calendar refuses it.
 */
public class CalendarEventWriter {

    private CalendarEventWriter() {
    }

    /**
     * Any exception from the provider calls goes to onError with its message, or the text "null"
     * when the message is null.
     */
    public static void addEvent(Context context, CalendarEvent event, PhoneSubscribeMarketing.SubscribeCallback callback) {
        int result;
        try {
            result = write(context.getContentResolver(), event);
        } catch (Exception e) {
            callback.onError(String.valueOf(e.getMessage()));
            return;
        }
        if (result < 0) {
            callback.onError(result == NO_CALENDAR ? "no calendar account" : "event not added");
        } else {
            callback.onResult(result);
        }
    }

    /**
     * Kept negative so addEvent can tell them from the 0 and 1 results with one sign test.
     */
    private static final int NO_CALENDAR = -1;
    private static final int NOT_ADDED = -2;

    /** 1 added, 0 there already, NO_CALENDAR or NOT_ADDED. */
    private static int write(ContentResolver resolver, CalendarEvent event) {
        long calendarId = firstCalendar(resolver);
        if (calendarId < 0) {
            return NO_CALENDAR;
        }
        if (exists(resolver, calendarId, event)) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, event.getTitle());
        values.put(CalendarContract.Events.DESCRIPTION, description(event));
        values.put(CalendarContract.Events.DTSTART, event.getStartTime());
        values.put(CalendarContract.Events.DTEND, event.getEndTime());
        values.put(CalendarContract.Events.HAS_ALARM, 1);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri inserted = resolver.insert(CalendarContract.Events.CONTENT_URI, values);
        if (inserted == null) {
            return NOT_ADDED;
        }
        ContentValues reminder = new ContentValues();
        // The new event's id is the last path segment of the row URI that the insert returned.
        reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(inserted.getLastPathSegment()));
        // Reminder lead in whole minutes, truncated: a start of 10:00 and a remind time of 9:45
        // differ by 900000 ms, giving 15.
        reminder.put(CalendarContract.Reminders.MINUTES, (event.getStartTime() - event.getRemindTime()) / 60000L);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        return resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder) == null ? NOT_ADDED : 1;
    }

    private static String description(CalendarEvent event) {
        String description = event.getDescription() == null ? "" : event.getDescription();
        // Example: description "Live" with url "u" gives "Live\nu"; a null description with that
        // url gives "\nu"; a null url leaves the description as it is.
        return event.getUrl() == null ? description : description + "\n" + event.getUrl();
    }

    /**
     * Takes the _ID of the first row, with no selection or sort order; gives -1 when there is no
     * row or the query returns no cursor.
     */
    private static long firstCalendar(ContentResolver resolver) {
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (cursor == null) {
            return -1;
        }
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    /**
     * Matches only the calendar id, the title and the exact start millis, so end time and
     * description play no part; a null cursor counts as no match.
     */
    private static boolean exists(ContentResolver resolver, long calendarId, CalendarEvent event) {
        Cursor cursor = resolver.query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events._ID},
                CalendarContract.Events.CALENDAR_ID + "=? AND " + CalendarContract.Events.TITLE + "=? AND "
                        + CalendarContract.Events.DTSTART + "=?",
                new String[]{String.valueOf(calendarId), String.valueOf(event.getTitle()), String.valueOf(event.getStartTime())},
                null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }
}
