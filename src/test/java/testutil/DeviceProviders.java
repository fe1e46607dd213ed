/*
 * Backs the contacts and calendar authorities with plain in-memory lists, so tests can check what
 * the app writes and give it data to read. register() builds the provider through Robolectric
 * under the given authority, and insert() and query() then share the tables map. phones() joins
 * rows of the "data" table to pair each phone number with its name. Only inserts keep state:
 * update and delete change nothing and report zero rows, and getType answers null.
 */
package testutil;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * In-memory contacts and calendar providers for Robolectric tests (register them inside the test).
 * Each table is a list of ContentValues rows, named by the URI's first path segment; an insert adds
 * a row with a new "_id" and returns its URI; a query returns the rows with the projection's
 * columns, or every column the rows hold.
 * - DeviceProviders.contacts() registers "com.android.contacts". Put contacts with
 *   app.media.ContactUtil.insertContact(context, name, number); phones() lists {name, number} of
 *   every phone row, which is also what a query of Phone.CONTENT_URI returns (columns
 *   Phone.NUMBER, Phone.DISPLAY_NAME).
 * - DeviceProviders.calendar() registers "com.android.calendar". addEvent(title, start, end) puts
 *   an event (millis; description and eventLocation ""); rows("events") and rows("calendars")
 *   hold every row, those the app inserted included.
 */
public class DeviceProviders extends ContentProvider {

    /**
     * Keyed by table name; tests read and clear it directly, and rows() creates a missing table on
     * first use.
     */
    public final Map<String, List<ContentValues>> tables = new HashMap<>();

    public static DeviceProviders contacts() {
        return register(ContactsContract.AUTHORITY);
    }

    public static DeviceProviders calendar() {
        return register(CalendarContract.AUTHORITY);
    }

    /**
     * Robolectric's buildContentProvider registers the created instance under info.authority, so
     * app code that resolves that authority reaches this object.
     */
    static DeviceProviders register(String authority) {
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        return Robolectric.buildContentProvider(DeviceProviders.class).create(info).get();
    }

    public List<ContentValues> rows(String table) {
        // computeIfAbsent stores the new empty list, so an insert into a table nobody has read yet
        // still lands in the map.
        return tables.computeIfAbsent(table, t -> new ArrayList<>());
    }

    public void addEvent(String title, long start, long end) {
        ContentValues event = new ContentValues();
        event.put("title", title);
        event.put("description", "");
        event.put("eventLocation", "");
        event.put("dtstart", start);
        event.put("dtend", end);
        // Goes through insert(), so the event gets an "_id" like the rows the app inserts, and the
        // first path segment of Events.CONTENT_URI selects the "events" table.
        insert(CalendarContract.Events.CONTENT_URI, event);
    }

    public List<String[]> phones() {
        List<String[]> phones = new ArrayList<>();
        // For each phone row, every non-phone row with the same raw_contact_id counts as its name,
        // so one name row and two phones give two pairs, and two other rows with one phone also
        // give two.
        for (ContentValues phone : rows("data")) {
            if (Phone.CONTENT_ITEM_TYPE.equals(phone.getAsString("mimetype"))) {
                for (ContentValues name : rows("data")) {
                    if (!name.getAsString("mimetype").equals(Phone.CONTENT_ITEM_TYPE)
                            && name.get("raw_contact_id").equals(phone.get("raw_contact_id"))) {
                        phones.add(new String[]{name.getAsString("data1"), phone.getAsString("data1")});
                    }
                }
            }
        }
        return phones;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> rows = rows(uri.getPathSegments().get(0));
        ContentValues row = new ContentValues(values);
        // Ids start at 1 and equal the row count after adding, so clearing a table restarts the
        // numbering at 1.
        row.put("_id", rows.size() + 1);
        rows.add(row);
        // The returned id matches the "_id" just stored; for example, the third insert into a
        // table returns its URI with 3 appended.
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<ContentValues> rows = rows(uri.getPathSegments().get(0));
        // Any URI with a "phones" segment, such as Phone.CONTENT_URI, is answered from phones()
        // instead of a table, with the name and number under Phone's column names.
        if (uri.getPathSegments().contains("phones")) {
            rows = new ArrayList<>();
            for (String[] phone : phones()) {
                ContentValues row = new ContentValues();
                row.put(Phone.DISPLAY_NAME, phone[0]);
                row.put(Phone.NUMBER, phone[1]);
                rows.add(row);
            }
        }
        // The LinkedHashSet keeps columns in first-seen order without duplicates, for use when no
        // projection is given.
        Set<String> columns = new LinkedHashSet<>();
        for (ContentValues row : rows) {
            columns.addAll(row.keySet());
        }
        // Selection, arguments and sort order are not applied: every row comes back, in insertion
        // order.
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : columns.toArray(new String[0]));
        for (ContentValues row : rows) {
            Object[] values = new Object[cursor.getColumnCount()];
            for (int i = 0; i < values.length; i++) {
                // A column that the row lacks gives null in that cell.
                values[i] = row.get(cursor.getColumnName(i));
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
