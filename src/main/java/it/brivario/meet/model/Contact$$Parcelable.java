/*
 * Writes a Contact to an Android Parcel and rebuilds it, in one field order that read and write
 * share exactly. Booleans travel as 1 or 0. The four private fields pass through InjectionUtil
 * reflection. The destination list is prefixed by its size, or by -1 when it is null. Each
 * Destination is handled by Destination$$Parcelable with the same IdentityCollection, so an
 * instance that appears more than once is encoded once and then by key. writeToParcel and CREATOR
 * each begin with a fresh collection.
 */
package it.brivario.meet.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class Contact$$Parcelable
    implements Parcelable, ParcelWrapper<Contact> {
    private Contact contact$$0;

    public Contact$$Parcelable(Contact contact$$2) {
        this.contact$$0 = contact$$2;
    }

    @Override // org.parceler.ParcelWrapper
    public Contact getParcel() {
        return contact$$0;
    }

    /**
     * Android looks up this static CREATOR to rebuild the Parcelable. Each rebuild starts with a
     * new IdentityCollection.
     */
    public static final Parcelable.Creator<Contact$$Parcelable> CREATOR = new Parcelable.Creator<Contact$$Parcelable>() {
        @Override
        public Contact$$Parcelable createFromParcel(Parcel parcel$$3) {
            return new Contact$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        @Override
        public Contact$$Parcelable[] newArray(int size) {
            return new Contact$$Parcelable[size];
        }
    };

    public static Contact read(Parcel parcel$$2,
                               IdentityCollection identity$$3) {
        // A key already mapped returns the Contact read earlier. A key that is only reserved marks
        // a Contact still under construction and stops reading with an exception.
        int identity$$0 = parcel$$2.readInt();
        if (identity$$3.containsKey(identity$$0)) {
            if (identity$$3.isReserved(identity$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            return identity$$3.get(identity$$0);
        }
        // The new Contact sits in a reserved slot while its fields and destinations are read.
        // After that it is mapped under the key from the parcel.
        int identity$$1 = identity$$3.reserve();
        Contact contact = new Contact();
        identity$$3.put(identity$$1, contact);
        // The leading fields are hasVideo, image, hasConference, extension and hasAudio, in that
        // order; any int other than 1 reads as false.
        int int$$0 = parcel$$2.readInt();
        contact.hasVideo = int$$0 == 1;
        contact.image = parcel$$2.readString();
        int int$$1 = parcel$$2.readInt();
        contact.hasConference = int$$1 == 1;
        contact.extension = parcel$$2.readString();
        int int$$2 = parcel$$2.readInt();
        contact.hasAudio = int$$2 == 1;
        // thumbnail, statusMessage, phoneState and presence are private in Contact, so all four go
        // through reflection in both directions.
        InjectionUtil.setField(Contact.class, contact, "thumbnail", parcel$$2.readString());
        contact.labelText = parcel$$2.readString();
        // A count of -1 restores a null list rather than an empty one. For example, a count of 2
        // is followed by two Destination records read in turn.
        int int$$3 = parcel$$2.readInt();
        ArrayList<Destination> list$$0;
        if (int$$3 < 0) {
            list$$0 = null;
        } else {
            list$$0 = new ArrayList<>(int$$3);
            for (int int$$4 = 0; int$$4 < int$$3; int$$4++) {
                // Each destination is read with the same IdentityCollection passed in, just as write() passes one
                // IdentityCollection to every destination.
                list$$0.add(Destination$$Parcelable.read(parcel$$2, identity$$3));
            }
        }
        contact.destinations = list$$0;
        contact.typeName = parcel$$2.readString();
        contact.title = parcel$$2.readString();
        int int$$5 = parcel$$2.readInt();
        contact.favourite = int$$5 == 1;
        contact.type = parcel$$2.readString();
        contact.labelColor = parcel$$2.readString();
        InjectionUtil.setField(Contact.class, contact, "statusMessage", parcel$$2.readString());
        int int$$6 = parcel$$2.readInt();
        contact.hasChat = int$$6 == 1;
        contact.subtitle = parcel$$2.readString();
        InjectionUtil.setField(Contact.class, contact, "phoneState", parcel$$2.readString());
        InjectionUtil.setField(Contact.class, contact, "presence", parcel$$2.readString());
        contact.itemId = parcel$$2.readLong();
        contact.id = parcel$$2.readString();
        identity$$3.put(identity$$0, contact);
        return contact;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel$$1, int flags$$2) {
        write(contact$$0, parcel$$1, flags$$2, new IdentityCollection());
    }

    public static void write(Contact contact, Parcel parcel$$3,
                             int flags$$0, IdentityCollection identity$$2) {
        // getKey gives -1 for a Contact not yet written; any other key means it is already in the
        // parcel, so only that key is written.
        int identity$$1 = identity$$2.getKey(contact);
        if (identity$$1 != -1) {
            parcel$$3.writeInt(identity$$1);

            return;
        }
        parcel$$3.writeInt(identity$$2.put(contact));
        parcel$$3.writeInt(contact.hasVideo ? 1 : 0);
        parcel$$3.writeString(contact.image);
        parcel$$3.writeInt(contact.hasConference ? 1 : 0);
        parcel$$3.writeString(contact.extension);
        parcel$$3.writeInt(contact.hasAudio ? 1 : 0);
        parcel$$3.writeString(InjectionUtil.getField(String.class, Contact.class, contact, "thumbnail"));
        parcel$$3.writeString(contact.labelText);
        // A null list is written as -1 so read() can tell it apart from an empty list, which is
        // written as 0 with no entries; otherwise the size comes first and each Destination
        // follows.
        if (contact.destinations == null) {
            parcel$$3.writeInt(-1);
        } else {
            parcel$$3.writeInt(contact.destinations.size());
            for (Destination destination$$1 : contact.destinations) {
                Destination$$Parcelable.write(destination$$1, parcel$$3, flags$$0, identity$$2);
            }
        }
        parcel$$3.writeString(contact.typeName);
        parcel$$3.writeString(contact.title);
        parcel$$3.writeInt(contact.favourite ? 1 : 0);
        parcel$$3.writeString(contact.type);
        parcel$$3.writeString(contact.labelColor);
        parcel$$3.writeString(InjectionUtil.getField(String.class, Contact.class, contact, "statusMessage"));
        parcel$$3.writeInt(contact.hasChat ? 1 : 0);
        parcel$$3.writeString(contact.subtitle);
        parcel$$3.writeString(InjectionUtil.getField(String.class, Contact.class, contact, "phoneState"));
        parcel$$3.writeString(InjectionUtil.getField(String.class, Contact.class, contact, "presence"));
        parcel$$3.writeLong(contact.itemId);
        parcel$$3.writeString(contact.id);
    }
}
