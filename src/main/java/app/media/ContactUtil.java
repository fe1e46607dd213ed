/*
 * Writes one contact with three inserts through the ContentResolver. It first inserts an empty raw
 * contact to get its id. It then adds a name row and a phone row to the data table, both pointing
 * at that id.
 */
package app.media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactUtil {

    /**
     * Adds a contact to the device's contacts provider: a raw contact with its display name and
     * one mobile number.
     */
    public static void insertContact(Context context, String name, String phone) {
        ContentResolver resolver = context.getContentResolver();
        Uri rawContact = resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues());
        // parseId reads the trailing id of the returned URI; a null URI from a failed insert makes
        // it throw.
        long rawContactId = ContentUris.parseId(rawContact);

        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);

        // The same ContentValues is reused, so it is cleared first; otherwise the name columns
        // would go into the phone row.
        values.clear();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
        values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
    }
}
