/*
 * Carries a User through an Android Parcel by writing and reading its fields in one fixed order.
 * The Creator rebuilds a wrapper through read, and writeToParcel passes to write; each starts a
 * fresh IdentityCollection, so a User already handled in the same pass is written as its identity
 * int alone and read back as the same instance. write and read must stay in lockstep: every
 * string, boolean int and null marker is read in exactly the order it was written, so a field
 * added to or moved in one must change the same way in the other.
 */
package it.brivario.meet.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class User$$Parcelable
        implements Parcelable, ParcelWrapper {
    /**
     * The wrapped user, set by the constructor and returned by getParcel.
     */
    private it.brivario.meet.model.User user;

    public static final Creator<User$$Parcelable> CREATOR = new Creator<User$$Parcelable>() {
        @Override
        public User$$Parcelable createFromParcel(Parcel parcel) {
            return new User$$Parcelable(User$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public User$$Parcelable[] newArray(int size) {
            return new User$$Parcelable[size];
        }
    };

    public User$$Parcelable(it.brivario.meet.model.User user) {
        this.user = user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(user, parcel, flags, new IdentityCollection());
    }

    public static void write(it.brivario.meet.model.User user, Parcel parcel, int flags, IdentityCollection identitySet) {
        // getKey gives -1 for a user not yet written in this pass; otherwise only its key is
        // written and the fields are skipped, which read recognises as a back-reference.
        int identity = identitySet.getKey(user);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // put registers the user and returns its new key, written first so read can tell a fresh
        // object from a repeat.
        parcel.writeInt(identitySet.put(user));
        parcel.writeString(user.image);
        parcel.writeString(user.thumbnail);
        // Booleans travel as ints, 1 for true and 0 for false; read treats only 1 as true.
        parcel.writeInt(user.meetingParticipate ? 1 : 0);
        parcel.writeString(user.contactId);
        parcel.writeInt(user.meetingManage ? 1 : 0);
        parcel.writeInt(user.callAudio ? 1 : 0);
        parcel.writeInt(user.chatImages ? 1 : 0);
        parcel.writeString(user.fullName);
        // A nullable Boolean is written as -1 for null, or as 1 followed by its value; for example
        // false writes 1 then 0.
        if (user.presenceManage == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(user.presenceManage ? 1 : 0);
        }
        // statusMessage is private in User, so it is read by reflection under this exact name, and
        // renaming the field breaks this string.
        parcel.writeString((String) InjectionUtil.getField(String.class, User.class, user, "statusMessage"));
        parcel.writeInt(user.chat ? 1 : 0);
        parcel.writeInt(user.recordCalls ? 1 : 0);
        parcel.writeInt(user.guest ? 1 : 0);
        // The nullable Integer id uses the same -1 or 1-then-value scheme as presenceManage.
        if (user.id == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(user.id);
        }
        parcel.writeString((String) InjectionUtil.getField(String.class, User.class, user, "presence"));
        parcel.writeInt(user.callVideo ? 1 : 0);
    }

    public static it.brivario.meet.model.User read(Parcel parcel, IdentityCollection identitySet) {
        int identity = parcel.readInt();
        // A known identity refers to a user already read in this parcel, so that instance is
        // returned instead of reading fields.
        if (identitySet.containsKey(identity)) {
            if (identitySet.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (it.brivario.meet.model.User) identitySet.get(identity);
        }
        User user = new User();
        // The empty user is stored under a reserved token before its fields are read.
        int token = identitySet.reserve();
        identitySet.put(token, user);
        user.image = parcel.readString();
        user.thumbnail = parcel.readString();
        user.meetingParticipate = parcel.readInt() == 1;
        user.contactId = parcel.readString();
        user.meetingManage = parcel.readInt() == 1;
        user.callAudio = parcel.readInt() == 1;
        user.chatImages = parcel.readInt() == 1;
        user.fullName = parcel.readString();
        // The marker int is consumed first, and a second int is read only when the marker is not
        // negative, so null takes one int and a value two, matching write.
        user.presenceManage = parcel.readInt() < 0 ? null : parcel.readInt() == 1;
        InjectionUtil.setField(User.class, user, "statusMessage", parcel.readString());
        user.chat = parcel.readInt() == 1;
        user.recordCalls = parcel.readInt() == 1;
        user.guest = parcel.readInt() == 1;
        user.id = parcel.readInt() < 0 ? null : parcel.readInt();
        InjectionUtil.setField(User.class, user, "presence", parcel.readString());
        user.callVideo = parcel.readInt() == 1;
        // The user is also stored under the identity the writer sent, so later back-references in
        // the same parcel resolve to it.
        identitySet.put(identity, user);
        return user;
    }

    @Override
    public it.brivario.meet.model.User getParcel() {
        return user;
    }
}
