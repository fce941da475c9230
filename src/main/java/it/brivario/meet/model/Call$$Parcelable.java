/*
 * Writes a Call to an Android Parcel and rebuilds it, field by field, in one fixed order that read
 * and write must share. writeToParcel and CREATOR each start a fresh IdentityCollection and hand
 * off to the static write and read. Other wrappers can call those statics with a shared
 * collection. Booleans travel as ints, startedTime as a long and timestamp as a Serializable Date.
 */
package it.brivario.meet.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class Call$$Parcelable
    implements Parcelable, ParcelWrapper<Call> {
    private Call call$$0;

    public Call$$Parcelable(Call call$$2) {
        this.call$$0 = call$$2;
    }

    @Override // org.parceler.ParcelWrapper
    public Call getParcel() {
        return call$$0;
    }

    public static final Parcelable.Creator<Call$$Parcelable> CREATOR = new Parcelable.Creator<Call$$Parcelable>() {
        @Override
        public Call$$Parcelable createFromParcel(Parcel parcel$$3) {
            return new Call$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        @Override
        public Call$$Parcelable[] newArray(int size) {
            return new Call$$Parcelable[size];
        }
    };

    public static Call read(Parcel parcel$$2,
                            IdentityCollection identity$$3) {
        // A key already mapped returns the Call built earlier from this parcel. A key that is only
        // reserved is a Call still under construction, and that ends reading with an exception.
        int identity$$0 = parcel$$2.readInt();
        if (identity$$3.containsKey(identity$$0)) {
            if (identity$$3.isReserved(identity$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            return identity$$3.get(identity$$0);
        }
        // The instance is stored in a reserved slot before its fields are read. It is then stored
        // under the parcel key once it is complete.
        int identity$$1 = identity$$3.reserve();
        Call call = new Call();
        identity$$3.put(identity$$1, call);
        call.deviceType = parcel$$2.readString();
        call.extension = parcel$$2.readString();
        // The order must match write(). After extension comes the long startedTime, and a
        // misplaced read would take the wrong number of bytes and shift every later field.
        call.startedTime = parcel$$2.readLong();
        call.contactId = parcel$$2.readString();
        call.origin = parcel$$2.readString();
        call.photo = parcel$$2.readString();
        // Booleans are stored as 1 or 0; any value other than 1 reads back as false.
        call.video = parcel$$2.readInt() == 1;
        call.title = parcel$$2.readString();
        call.callToAnswer = parcel$$2.readString();
        call.holdState = parcel$$2.readInt() == 1;
        call.labelColor = parcel$$2.readString();
        call.sipId = parcel$$2.readInt();
        call.subtitle = parcel$$2.readString();
        call.audio = parcel$$2.readInt() == 1;
        call.id = parcel$$2.readString();
        // readSerializable gives null when a null Date was written, so a Call without a timestamp
        // keeps it null.
        call.timestamp = (Date) parcel$$2.readSerializable();
        identity$$3.put(identity$$0, call);
        return call;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel$$1, int flags$$2) {
        write(call$$0, parcel$$1, flags$$2, new IdentityCollection());
    }

    public static void write(Call call, Parcel parcel$$3,
                             int flags$$0, IdentityCollection identity$$2) {
        // A Call already written (getKey not -1) is encoded only by its key. Otherwise the new key
        // from put comes first, followed by the full field list.
        int identity$$1 = identity$$2.getKey(call);
        if (identity$$1 != -1) {
            parcel$$3.writeInt(identity$$1);
        } else {
            parcel$$3.writeInt(identity$$2.put(call));
            parcel$$3.writeString(call.deviceType);
            parcel$$3.writeString(call.extension);
            parcel$$3.writeLong(call.startedTime);
            parcel$$3.writeString(call.contactId);
            parcel$$3.writeString(call.origin);
            parcel$$3.writeString(call.photo);
            parcel$$3.writeInt(call.video ? 1 : 0);
            parcel$$3.writeString(call.title);
            parcel$$3.writeString(call.callToAnswer);
            parcel$$3.writeInt(call.holdState ? 1 : 0);
            parcel$$3.writeString(call.labelColor);
            // sipId is written as a plain int, so its -1 default survives the round trip.
            parcel$$3.writeInt(call.sipId);
            parcel$$3.writeString(call.subtitle);
            parcel$$3.writeInt(call.audio ? 1 : 0);
            parcel$$3.writeString(call.id);
            parcel$$3.writeSerializable(call.timestamp);
        }
    }
}
