/*
 * Writes events into the Android calendar provider and reads them back as JSON. insertEvent gets a
 * calendar id from queryCalendarId, creates a local calendar through addCalendarAccount when none
 * exists, then inserts an event row and a reminder row tied to the new event's id.
 * getEventsThisYear reads every event row and keeps those that fall within the current year. All
 * calls go through the context's ContentResolver, so the app needs calendar read and write
 * permissions.
 */
package app.media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarUtil {


    /**
     * Does nothing on a null context, when no calendar can be found or created, or when the event
     * insert returns no URI. Start and end are epoch milliseconds.
     */
    public static void insertEvent(Context context, String title, String desc, long start, long end) {
        if (context == null) {
            return;
        }
        int calId = queryCalendarId(context);
        if (calId < 0) { // 获取日历账户的ID
            calId = addCalendarAccount(context); // 如果日历账户不存在，添加一个日历账户
            if (calId < 0) { // 获取账户ID失败直接返回，添加日历
                return;
            }
        }

        // The round trip through Calendar and Date gives back the same epoch milliseconds, so
        // startTs equals start and endTs equals end.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(start); // 设置开始时间
        Date date = calendar.getTime();
        long startTs = date.getTime(); // 转化后的时间戳
        calendar.setTimeInMillis(end);
        date = calendar.getTime();
        long endTs = date.getTime(); // 结束时间

        ContentValues event = new ContentValues();
        event.put("title", title);
        event.put("description", desc);
        // The event goes into whatever calendar queryCalendarId reported, which is the first
        // calendar row the provider lists.
        event.put("calendar_id", calId);
        event.put(CalendarContract.Events.DTSTART, startTs);
        event.put(CalendarContract.Events.DTEND, endTs);
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        // The calendar provider rejects event inserts that have no time zone, so the device
        // default is supplied.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri newEvent = context.getContentResolver().insert(
                Uri.parse("content://com.android.calendar/events"), event);
        if (newEvent == null) {
            return;
        }
        // The alarm itself is a reminder row: an alert at the event's start.
        ContentValues reminder = new ContentValues();
        // parseId reads the new event's id from the last path segment of the URI that the insert
        // returned, which links this reminder to that event.
        reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
        reminder.put(CalendarContract.Reminders.MINUTES, 0);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
    }


    /**
     * 添加本地日历账户，返回其ID，失败返回-1
     */
    private static int addCalendarAccount(Context context) {
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, "test");

        value.put(CalendarContract.Calendars.ACCOUNT_NAME, "calendar@mail.example");
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.android.phoneclone");
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "phoneclone账户");
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, "calendar@mail.example");
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = CalendarContract.Calendars.CONTENT_URI; // 日历URI
        // The provider only lets sync adapters insert calendars, so the URI carries
        // CALLER_IS_SYNCADAPTER plus an account name and type that match the values in the row.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "calendar@mail.example")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, "com.android.phoneclone")
                .build();

        Uri result = context.getContentResolver().insert(calendarUri, value);
        long id = result == null ? -1 : ContentUris.parseId(result); // 获取账户ID
        if (id < 0) {
            return -1;
        } else {
            // On success the id comes from queryCalendarId, the first calendar row, which need not
            // be the row just inserted if other calendars exist.
            return queryCalendarId(context);
        }


    }

    /**
     * 查询日历账户
     */
    public static int queryCalendarId(Context context) {
        Uri calendarUri = CalendarContract.Calendars.CONTENT_URI; // 日历URI
        // No projection, selection or sort order is given, so the id returned is simply the first
        // row the provider lists.
        Cursor cursor = context.getContentResolver().query(calendarUri, null,
                null, null, null);

        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return -1;
        }
        try {
            int count = cursor.getCount();
            // Any row gives its _ID. Zero rows or a null cursor give -1, which callers read as no
            // calendar.
            if (count > 0) {
                cursor.moveToFirst();
                return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            } else {
                return -1;
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Lists this year's events as JSON objects with title, description, location, start and end
     * millis. Only events that start after lastTime and end before endTime are kept.
     */
    public static JSONArray getEventsThisYear(Context ctx) {
        JSONArray eventJSON = new JSONArray();
        ContentResolver cr = ctx.getContentResolver();
        Uri uri = Uri.parse("content://com.android.calendar/events");
        // Every event is fetched with no selection. The year filter is applied in the loop below.
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor == null) {
            return eventJSON;
        }
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);//获得年
        // Months are zero based, so this is January 1 at 00:00:00 local time. set leaves the
        // millisecond field at its current value.
        c.set(year, 0, 1, 0, 0, 0);
        long lastTime = c.getTimeInMillis();
        // Hour 24 on December 31 rolls over in the default lenient Calendar, so endTime is
        // midnight at the start of January 1 of the next year.
        c.set(year, 11, 31, 24, 0, 0);
        long endTime = c.getTimeInMillis();

        while (cursor.moveToNext()) {
            long startTime =0l ;
            long finishTime = 0l;
            JSONObject event = new JSONObject();
            String title = cursor.getString(cursor.getColumnIndex("title"));         // 事件标题
            String description = cursor.getString(cursor.getColumnIndex("description"));  // 事件描述
            String eventLocation = cursor.getString(cursor.getColumnIndex("eventLocation")); // 事件地点
            String stTime = cursor.getString(cursor.getColumnIndex("dtstart"));      // 开始时间
            // A missing or empty dtstart or dtend leaves the value at 0. An event with no dtend
            // therefore passes the end check below, since 0 is less than endTime.
            if (!TextUtils.isEmpty(stTime))
                startTime = Long.parseLong(stTime);
            String fsTime = cursor.getString(cursor.getColumnIndex("dtend"));        // 结束时间
            if (!TextUtils.isEmpty(fsTime))
                finishTime = Long.parseLong(fsTime);
            try {
                event.put("eventTitle",title);
                event.put("description",description);
                event.put("location",eventLocation);
                event.put("startTime",startTime);
                event.put("endTime",finishTime);
            }catch (JSONException e){
                // A failed put only prints the trace. The partly filled object is still added if
                // the time check passes.
                e.printStackTrace();
            }
            // Both bounds are strict. An event starting exactly at January 1 midnight is dropped,
            // and so is one ending exactly at endTime.
            if (startTime>lastTime&& finishTime<endTime) {
                eventJSON.put(event);
            }
        }
        cursor.close();
        return eventJSON;
    }

}
