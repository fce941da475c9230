/*
 * Packs a Recording's file and name, plus its inherited itemId and id, into an Android Parcel and
 * rebuilds it. An IdentityCollection ensures an instance repeated in the same parcel is written
 * once and sent as its key afterwards. writeToParcel and CREATOR each open a fresh collection and
 * call the static write and read, whose value orders must stay the same.
 */
package it.brivario.meet.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Recording$$Parcelable implements Parcelable, ParcelWrapper<Recording> {

  private Recording recording$$0;

  public Recording$$Parcelable(Recording recording$$2) {
    recording$$0 = recording$$2;
  }

  @Override
  public Recording getParcel() {
    return recording$$0;
  }

  @Override
  public void writeToParcel(Parcel parcel$$3, int flags) {
    write(recording$$0, parcel$$3, flags, new IdentityCollection());
  }

  public static void write(final Recording recording$$1, Parcel parcel$$3, int flags, IdentityCollection context$$1) {
    // getKey returns -1 for an instance not yet written in this context. Otherwise only its id is
    // written.
    int identity$$2 = context$$1.getKey(recording$$1);
    if (identity$$2 != -1) {
      parcel$$3.writeInt(identity$$2);
    } else {
      // put assigns the next key, which goes first so read can tell that a new instance follows,
      // with its four fields.
      parcel$$3.writeInt(context$$1.put(recording$$1));
      parcel$$3.writeString((java.lang.String)recording$$1.file);
      parcel$$3.writeString((java.lang.String)recording$$1.name);
      parcel$$3.writeLong(recording$$1.itemId);
      parcel$$3.writeString((java.lang.String)recording$$1.id);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static Recording read(Parcel parcel$$3, IdentityCollection context$$1) {
    int identity$$2 = parcel$$3.readInt();
    // A known key returns the instance read earlier, so two references to one recording stay one
    // object after reading.
    if (context$$1.containsKey(identity$$2)) {
      if (context$$1.isReserved(identity$$2)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Recording)context$$1.get(identity$$2);
    } else {
      // The empty instance is stored under a reserved key before its fields are read, then under
      // the key from the parcel.
      int identity$$3 = context$$1.reserve();
      final Recording recording$$3 = new Recording();
      context$$1.put(identity$$3, recording$$3);

      recording$$3.file = (java.lang.String)parcel$$3.readString();
      recording$$3.name = (java.lang.String)parcel$$3.readString();
      recording$$3.itemId = (long)parcel$$3.readLong();
      recording$$3.id = (java.lang.String)parcel$$3.readString();
      context$$1.put(identity$$2, recording$$3);
      return recording$$3;
    }
  }

  public static final Parcelable.Creator<Recording$$Parcelable> CREATOR = new Parcelable.Creator<Recording$$Parcelable>() {

    @Override
    public Recording$$Parcelable[] newArray(int size) {
      return new Recording$$Parcelable[size];
    }

    @Override
    public Recording$$Parcelable createFromParcel(Parcel parcel$$3) {
      // Each top-level read gets its own collection, so keys never carry over between parcels.
      return new Recording$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }
  }
;
}
