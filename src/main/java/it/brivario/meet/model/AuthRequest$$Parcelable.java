/*
 * Moves an AuthRequest across an Android Parcel and rebuilds it. writeToParcel calls the static
 * write with a fresh IdentityCollection, and CREATOR calls the static read the same way. A Parcel
 * carries no field names, so write and read must handle the fields in the same order: password,
 * device, providerType, token, username. The nested device goes through Device$$Parcelable with
 * the same IdentityCollection, so an object met twice is written in full once and after that only
 * as its key.
 */
package it.brivario.meet.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class AuthRequest$$Parcelable
    implements Parcelable, ParcelWrapper<AuthRequest> {
    private AuthRequest authRequest$$0;

    public AuthRequest$$Parcelable(AuthRequest authRequest$$2) {
        this.authRequest$$0 = authRequest$$2;
    }

    @Override // org.parceler.ParcelWrapper
    public AuthRequest getParcel() {
        return authRequest$$0;
    }

    /**
     * Android looks up this static CREATOR to rebuild the Parcelable. Each rebuild starts with a
     * new IdentityCollection.
     */
    public static final Parcelable.Creator<AuthRequest$$Parcelable> CREATOR = new Parcelable.Creator<AuthRequest$$Parcelable>() {
        @Override
        public AuthRequest$$Parcelable createFromParcel(Parcel parcel$$3) {
            return new AuthRequest$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        @Override
        public AuthRequest$$Parcelable[] newArray(int size) {
            return new AuthRequest$$Parcelable[size];
        }
    };

    public static AuthRequest read(Parcel parcel$$2,
                                   IdentityCollection identity$$3) {
        // The first int is the instance key. A key already in the collection means this
        // AuthRequest was read earlier from this parcel, so that instance is returned. A key that
        // is only reserved means the instance is still being built, so reading stops with an
        // exception.
        int identity$$0 = parcel$$2.readInt();
        if (identity$$3.containsKey(identity$$0)) {
            if (identity$$3.isReserved(identity$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            return identity$$3.get(identity$$0);
        }
        // reserve() takes the next slot, and the new instance is stored there before its fields
        // are read, so a nested read that points back at it can find it. Once every field is in,
        // the instance is also stored under the key read from the parcel.
        int identity$$1 = identity$$3.reserve();
        AuthRequest authRequest = new AuthRequest();
        identity$$3.put(identity$$1, authRequest);
        authRequest.password = parcel$$2.readString();
        authRequest.device = Device$$Parcelable.read(parcel$$2, identity$$3);
        // providerType is private, so it is set by reflection through InjectionUtil rather than by
        // direct assignment.
        InjectionUtil.setField(AuthRequest.class, authRequest, "providerType", parcel$$2.readString());
        authRequest.token = parcel$$2.readString();
        authRequest.username = parcel$$2.readString();
        identity$$3.put(identity$$0, authRequest);
        return authRequest;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel$$1, int flags$$2) {
        write(authRequest$$0, parcel$$1, flags$$2, new IdentityCollection());
    }

    public static void write(AuthRequest authRequest, Parcel parcel$$3,
                             int flags$$0, IdentityCollection identity$$2) {
        // getKey returns -1 for an instance not yet written through this collection. Any other
        // value means the instance is already in the parcel, so only its key is written, and
        // read() returns the same instance for it.
        int identity$$1 = identity$$2.getKey(authRequest);
        if (identity$$1 != -1) {
            parcel$$3.writeInt(identity$$1);

            return;
        }
        // put registers the instance and returns its new key, which is written first so read() can
        // take it before the fields.
        parcel$$3.writeInt(identity$$2.put(authRequest));
        parcel$$3.writeString(authRequest.password);
        Device$$Parcelable.write(authRequest.device, parcel$$3, flags$$0, identity$$2);
        // Read by reflection because the field is private; this position must match the setField
        // call in read().
        parcel$$3.writeString(InjectionUtil.getField(String.class, AuthRequest.class, authRequest, "providerType"));
        parcel$$3.writeString(authRequest.token);
        parcel$$3.writeString(authRequest.username);
    }
}
