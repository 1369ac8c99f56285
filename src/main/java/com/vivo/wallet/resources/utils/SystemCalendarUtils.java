/*
 * Writes, finds and removes wallet events in the device calendar through the calendar content
 * provider. addEvent picks the first visible calendar, inserts the event with a sync-adapter URI,
 * adds an alert reminder when the minutes are positive, and reports the new row id through a
 * callback. queryEvents finds events again by their wallet id, and deleteEvent removes one by row
 * id. Provider errors reach the callbacks, or for queries give an empty or partial list, rather
 * than escaping as exceptions.
 */
package com.vivo.wallet.resources.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.vivo.wallet.base.utils.LogUtils;
import com.vivo.wallet.resources.bean.SystemCalendarInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Adds, finds and deletes wallet events in the system calendar (CalendarContract). The wallet's own
 * id of an event goes into SYNC_DATA1, which only a sync adapter may write, so events are written
 * as a local sync adapter.
 */
public class SystemCalendarUtils {
    /**
     * Receives the row id of the inserted event, or a short reason when nothing was added.
     */
    public interface AddEventCallback {
        void onSuccess(long eventId);

        void onFailed(String error);
    }

    /**
     * Told whether a row was removed; an id that matches no row counts as a failure.
     */
    public interface DeleteEventCallback {
        void onSuccess();

        void onFailed(String error);
    }

    private static final String TAG = "SystemCalendarUtils";
    /**
     * The application context, so a helper kept around holds no activity; it is used whenever a
     * call passes no context of its own.
     */
    private final Context context;

    public SystemCalendarUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Adds the caller-is-sync-adapter flag together with a local account named wallet; the
     * provider expects both account name and type on sync-adapter calls.
     */
    private static Uri asSyncAdapter(Uri uri) {
        return uri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "wallet")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
    }

    /** The id of the first visible calendar, or -1. */
    private long findCalendarId(ContentResolver resolver) {
        // Only the first visible row is taken, in whatever order the provider returns, since no
        // sort order is given.
        try (Cursor c = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, CalendarContract.Calendars.VISIBLE + "=?",
                new String[]{"1"}, null)) {
            if (c != null && c.moveToFirst()) {
                return c.getLong(0);
            }
        }
        // No visible calendar, or a null cursor, gives -1, which addEvent reports as a failure.
        return -1;
    }

    public void addEvent(Context ctx, SystemCalendarInfo info, AddEventCallback callback) {
        try {
            // A null ctx falls back to the application context.
            ContentResolver resolver = (ctx == null ? context : ctx).getContentResolver();
            long calendarId = findCalendarId(resolver);
            if (calendarId < 0) {
                callback.onFailed("no calendar");
                return;
            }
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            values.put(CalendarContract.Events.TITLE, info.getTitle());
            values.put(CalendarContract.Events.DESCRIPTION, info.getDescription());
            values.put(CalendarContract.Events.DTSTART, info.getDtStart());
            values.put(CalendarContract.Events.DTEND, info.getDtEnd());
            // The provider expects a time zone on each event; the device's current zone is used,
            // while DTSTART and DTEND stay absolute millisecond times.
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            values.put(CalendarContract.Events.CUSTOM_APP_PACKAGE, info.getCustomAppPackage());
            values.put(CalendarContract.Events.CUSTOM_APP_URI, info.getCustomAppUri());
            // queryEvents later matches on exactly this string.
            values.put(CalendarContract.Events.SYNC_DATA1, info.getSyncData1());
            // HAS_ALARM follows the same test as the reminder insert below: 15 minutes gives 1 and
            // a reminder row, 0 gives 0 and none.
            values.put(CalendarContract.Events.HAS_ALARM, info.getRemindMinutes() > 0 ? 1 : 0);
            Uri uri = resolver.insert(asSyncAdapter(CalendarContract.Events.CONTENT_URI), values);
            if (uri == null) {
                callback.onFailed("insert failed");
                return;
            }
            // The new row id is the last path segment of the returned URI.
            long eventId = ContentUris.parseId(uri);
            if (info.getRemindMinutes() > 0) {
                ContentValues reminder = new ContentValues();
                reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
                reminder.put(CalendarContract.Reminders.MINUTES, info.getRemindMinutes());
                reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                // The reminder goes through the plain URI, and its result does not change what the
                // callback is told.
                resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            }
            // The id is written back into info, so the caller's object carries the row id that
            // deleteEvent needs.
            info.setId(eventId);
            callback.onSuccess(eventId);
        } catch (Exception e) {
            LogUtils.e(TAG, "addEvent failed", e);
            // A null exception message reaches the callback as the text "null".
            callback.onFailed(String.valueOf(e.getMessage()));
        }
    }

    /** The wallet events whose own id (SYNC_DATA1) is {@code syncData1}. */
    public List<SystemCalendarInfo> queryEvents(Context ctx, String syncData1) {
        List<SystemCalendarInfo> result = new ArrayList<>();
        String[] projection = {CalendarContract.Events._ID, CalendarContract.Events.TITLE,
                CalendarContract.Events.DESCRIPTION, CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND,
                CalendarContract.Events.CUSTOM_APP_PACKAGE, CalendarContract.Events.CUSTOM_APP_URI,
                CalendarContract.Events.SYNC_DATA1};
        // Matches SYNC_DATA1 exactly; this read does not go through the sync-adapter URI.
        try (Cursor c = (ctx == null ? context : ctx).getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                projection, CalendarContract.Events.SYNC_DATA1 + "=?", new String[]{syncData1}, null)) {
            // A null cursor leaves the list empty; the projection order fixes the column indexes
            // read below.
            while (c != null && c.moveToNext()) {
                SystemCalendarInfo info = new SystemCalendarInfo();
                info.setId(c.getLong(0));
                info.setTitle(c.getString(1));
                info.setDescription(c.getString(2));
                info.setDtStart(c.getLong(3));
                info.setDtEnd(c.getLong(4));
                info.setCustomAppPackage(c.getString(5));
                info.setCustomAppUri(c.getString(6));
                info.setSyncData1(c.getString(7));
                result.add(info);
            }
        } catch (Exception e) {
            // Errors such as a denied calendar permission are logged, and any rows read so far are
            // still returned.
            LogUtils.e(TAG, "queryEvents failed", e);
        }
        return result;
    }

    public void deleteEvent(long eventId, DeleteEventCallback callback) {
        try {
            // Deleting through the sync-adapter URI removes the row outright instead of only
            // marking it deleted.
            int rows = context.getContentResolver().delete(
                    asSyncAdapter(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId)), null, null);
            // Zero rows, for example an id already removed, goes to onFailed.
            if (rows > 0) {
                callback.onSuccess();
            } else {
                callback.onFailed("event " + eventId + " not found");
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "deleteEvent failed", e);
            callback.onFailed(String.valueOf(e.getMessage()));
        }
    }
}
