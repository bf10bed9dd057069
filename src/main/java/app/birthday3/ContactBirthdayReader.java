/*
 * Collects birthdays from the device contacts as triples of display name, date string and a kind
 * code "S" or "L", the status values BirthdayDayCounter dispatches on. Three queries over
 * ContactsContract.Data each build a map from raw contact id to date string: contact events with
 * data2 '3' are taken as solar, while contact events with data2 '2' and the MIUI lunarBirthday
 * type with data2 '0' are taken as lunar. readBirthdayContacts then walks the name rows and joins
 * each one to those maps by raw contact id.
 */
package app.birthday3;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactBirthdayReader {

    public static ContactBirthdayReader instance;
    public ContentResolver resolver;

    public ContactBirthdayReader(Context context) {
        // Only the ContentResolver is kept, taken from the first context passed to getInstance.
        resolver = context.getContentResolver();
    }

    public static ContactBirthdayReader getInstance(Context context) {
        if (instance == null) {
            instance = new ContactBirthdayReader(context);
        }
        return instance;
    }

    /**
     * 公历
     */
    public final Map<Integer, String> getSolarBirthdays() {
        // Keyed by raw contact id, so a later event row of the same contact replaces an earlier
        // one; rows with a null or empty start date are skipped.
        Map<Integer, String> bbo = new HashMap<Integer, String>();
        Uri uri = ContactsContract.Data.CONTENT_URI;
        Cursor cursor = resolver
                .query(uri,
                        null,
                        Data.MIMETYPE
                                + "='vnd.android.cursor.item/contact_event' and data2='3'",
                        null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int contactId = cursor.getInt(cursor
                        .getColumnIndex(Data.RAW_CONTACT_ID));
                String startDate = cursor.getString(cursor
                        .getColumnIndex(Event.START_DATE));
                if (startDate != null && !startDate.equals("")) {
                    bbo.put(contactId, startDate);
                }
            }
            cursor.close();
        }
        return bbo;
    }

    /**
     * 农历
     */
    public final Map<Integer, String> getLunarBirthdays() {
        // Same scan as getSolarBirthdays, with data2 '2'; readBirthdayContacts marks these dates
        // "L".
        Map<Integer, String> bbo = new HashMap<Integer, String>();
        Uri uri = ContactsContract.Data.CONTENT_URI;
        Cursor cursor = resolver
                .query(uri,
                        null,
                        Data.MIMETYPE
                                + "='vnd.android.cursor.item/contact_event' and data2='2'",
                        null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int contactId = cursor.getInt(cursor
                        .getColumnIndex(Data.RAW_CONTACT_ID));
                String startDate = cursor.getString(cursor
                        .getColumnIndex(Event.START_DATE));
                if (startDate != null && !startDate.equals("")) {
                    bbo.put(contactId, startDate);
                }
            }
            cursor.close();
        }
        return bbo;
    }

    /**
     * miui
     */
    public final Map<Integer, String> getMiuiLunarBirthdays() {
        // Same scan on the MIUI lunar birthday type with data2 '0'; these dates are also marked
        // "L".
        Map<Integer, String> bbo = new HashMap<Integer, String>();
        Uri uri = ContactsContract.Data.CONTENT_URI;
        Cursor cursor = resolver
                .query(uri,
                        null,
                        Data.MIMETYPE
                                + "='vnd.com.miui.cursor.item/lunarBirthday' and data2='0'",
                        null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int contactId = cursor.getInt(cursor
                        .getColumnIndex(Data.RAW_CONTACT_ID));
                String startDate = cursor.getString(cursor
                        .getColumnIndex(Event.START_DATE));
                if (startDate != null && !startDate.equals("")) {
                    bbo.put(contactId, startDate);
                }
            }
            cursor.close();
        }
        return bbo;
    }

    /**
     * 读取手机联系人中的生日
     */
    public List<String[]> readBirthdayContacts() {
        List<String[]> bbs = new ArrayList<String[]>();
        String nxa = null;

        // 公历
        Map<Integer, String> bbo = getSolarBirthdays();
        Set<Integer> bboSet = bbo.keySet();

        // 农历
        Map<Integer, String> bbo2 = getLunarBirthdays();
        Set<Integer> bboSet2 = bbo2.keySet();

        // miui
        Map<Integer, String> bbo3 = getMiuiLunarBirthdays();
        Set<Integer> bboSet3 = bbo3.keySet();

        // Name rows sorted by raw contact id; the three date maps are built before this so each
        // name row can be matched against them.
        Cursor cursor = resolver
                .query(ContactsContract.Data.CONTENT_URI,
                        null,
                        Data.MIMETYPE
                                + "='vnd.android.cursor.item/name'", null,
                        Data.RAW_CONTACT_ID);

        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    int contactId = cursor.getInt(cursor
                            .getColumnIndex(Data.RAW_CONTACT_ID));

                    // A contact found in several maps yields one triple per map, up to three per
                    // name row, and a contact with several name rows is listed once per row;
                    // contacts without a birthday add nothing.
                    for (Integer cn : bboSet) {
                        // cn is unboxed, so ids are compared by value, not by Integer identity.
                        if (contactId == cn) {
                            nxa = cursor.getString(cursor
                                    .getColumnIndex(StructuredName.DISPLAY_NAME));
                            nxa = truncateName(nxa);
                            bbs.add(new String[]{nxa, bbo.get(cn),
                                    "S"});
                        }
                    }

                    for (Integer cn : bboSet2) {
                        if (contactId == cn) {
                            nxa = cursor.getString(cursor
                                    .getColumnIndex(StructuredName.DISPLAY_NAME));
                            nxa = truncateName(nxa);
                            bbs.add(new String[]{nxa, bbo2.get(cn),
                                    "L"});
                        }
                    }

                    for (Integer cn : bboSet3) {
                        if (contactId == cn) {
                            nxa = cursor.getString(cursor
                                    .getColumnIndex(StructuredName.DISPLAY_NAME));
                            nxa = truncateName(nxa);
                            bbs.add(new String[]{nxa, bbo3.get(cn),
                                    "L"});
                        }
                    }

                }
            } catch (Exception e) {
                // Any failure ends the scan with the triples gathered so far, and the cursor is
                // still closed in finally.
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return bbs;
    }

    public final String truncateName(String na) {
        String cna = na;
        // Names of 50 or more characters are cut to the first 50, so 60 characters become 50; null
        // is returned unchanged.
        if (na != null && na.length() >= 50) {
            cna = na.substring(0, 50);
        }
        return cna;
    }
}
