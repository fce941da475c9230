package it.brivario.meet.utility;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import it.brivario.meet.config.ContactType;
import it.brivario.meet.config.DestinationType;
import it.brivario.meet.model.Contact;
import it.brivario.meet.model.Destination;

import java.util.Arrays;

/**
 * Builds Contacts from the device's phone book. Each phone number becomes a destination that can
 * be called or sent an SMS, each e-mail address one that can be written to.
 */
public class ContactPhoneManager {
    private final Context context;

    public ContactPhoneManager(Context context) {
        this.context = context;
    }

    /**
     * The contact with that phone book id, or null when there is none. Its image is the
     * contact's photo uri, "content://com.android.contacts/contacts/<id>/photo", whose second path
     * segment gives the id back. The subtitle is the first phone number.
     */
    public Contact getContact(String id) {
        final ContentResolver resolver = context.getContentResolver();
        final Contact contact = new Contact();
        try (Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.PHOTO_THUMBNAIL_URI},
                ContactsContract.Contacts._ID + " = ?", new String[]{id}, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            final String name = cursor.getString(0);
            final String thumbnail = cursor.getString(1);
            contact.setId(id);
            contact.setItemId(Long.parseLong(id));
            contact.setTitle(name);
            contact.setLabelText(getInitials(name));
            if (thumbnail != null) {
                final Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(id));
                contact.setImage(Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY).toString());
                contact.setThumbnail(thumbnail);
            }
        }
        contact.setType(getType(resolver, id));
        final Resources resources = context.getResources();
        try (Cursor cursor = resolver.query(Phone.CONTENT_URI, new String[]{Phone.NUMBER, Phone.TYPE, Phone.LABEL},
                Phone.CONTACT_ID + " = ?", new String[]{id}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                final String label = Phone.getTypeLabel(resources, cursor.getInt(1), cursor.getString(2)).toString();
                contact.addDestination(getDestination(DestinationType.NUMBER, cursor.getString(0), label, "audio", "sms"));
                if (contact.getSubtitle().isEmpty()) {
                    contact.setSubtitle(cursor.getString(0));
                }
            }
        }
        try (Cursor cursor = resolver.query(Email.CONTENT_URI, new String[]{Email.ADDRESS, Email.TYPE, Email.LABEL},
                Email.CONTACT_ID + " = ?", new String[]{id}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                final String label = Email.getTypeLabel(resources, cursor.getInt(1), cursor.getString(2)).toString();
                contact.addDestination(getDestination("email", cursor.getString(0), label, "email"));
            }
        }
        return contact;
    }

    /**
     * The phone book contact with this number, or null when none has it.
     */
    public Contact getContactByNumber(String number) {
        final Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.CONTACT_ID}, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            return getContact(cursor.getString(0));
        }
    }

    private static Destination getDestination(String type, String value, String label, String... capabilities) {
        final Destination destination = new Destination();
        destination.setType(type);
        destination.setValue(value);
        destination.setLabel(label);
        destination.setCapabilities(Arrays.asList(capabilities));
        return destination;
    }

    /**
     * The first letters of the first two words, e.g. "Mario Rossi" gives "MR".
     */
    private static String getInitials(String name) {
        final StringBuilder initials = new StringBuilder();
        for (String word : (name == null ? "" : name.trim()).split("\\s+")) {
            if (!word.isEmpty() && initials.length() < 2) {
                initials.append(Character.toUpperCase(word.charAt(0)));
            }
        }
        return initials.toString();
    }

    /**
     * From the account that holds the contact: none is the device's own phone book, a SIM
     * account is the SIM card, Google is Google and anything else is other.
     */
    private static String getType(ContentResolver resolver, String id) {
        try (Cursor cursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI,
                new String[]{ContactsContract.RawContacts.ACCOUNT_TYPE},
                ContactsContract.RawContacts.CONTACT_ID + " = ?", new String[]{id}, null)) {
            final String accountType = cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
            if (accountType == null) {
                return ContactType.DEVICE;
            } else if (accountType.equals(ContactType.GOOGLE)) {
                return ContactType.GOOGLE;
            } else if (accountType.toLowerCase().contains("sim")) {
                return ContactType.SIMCARD;
            }
            return ContactType.OTHER;
        }
    }
}
