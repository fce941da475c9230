/*
 * Flattens a Participant into an Android Parcel and back, including its nested Destination and the
 * itemId and id it inherits. The static write and read keep a per-call IdentityCollection, so a
 * repeated instance is written as a key only. They pass that same collection to
 * Destination$$Parcelable, so shared objects keep their identity across both types. Field order in
 * read mirrors write exactly; adding or moving a field means changing both.
 */
package it.brivario.meet.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Participant$$Parcelable implements Parcelable, ParcelWrapper<Participant> {

  private Participant participant$$0;

  public Participant$$Parcelable(Participant participant$$2) {
    participant$$0 = participant$$2;
  }

  @Override
  public Participant getParcel() {
    return participant$$0;
  }

  @Override
  public void writeToParcel(Parcel parcel$$3, int flags) {
    write(participant$$0, parcel$$3, flags, new IdentityCollection());
  }

  public static void write(final Participant participant$$1, Parcel parcel$$3, int flags, IdentityCollection context$$1) {
    int identity$$2 = context$$1.getKey(participant$$1);
    if (identity$$2 != -1) {
      parcel$$3.writeInt(identity$$2);
    } else {
      parcel$$3.writeInt(context$$1.put(participant$$1));
      parcel$$3.writeString((java.lang.String)participant$$1.image);
      parcel$$3.writeString((java.lang.String)participant$$1.thumbnail);
      // isOwner is stored as an int, 1 for true and 0 for false. read maps 1 back to true and any
      // other value to false.
      parcel$$3.writeInt((int)(participant$$1.isOwner ? 1 : 0));
      parcel$$3.writeString((java.lang.String)participant$$1.subtitle);
      parcel$$3.writeString((java.lang.String)participant$$1.labelText);
      // The nested object goes through the same context, so a Destination shared with another part
      // of the parcel is written once and afterwards referenced by key.
      Destination$$Parcelable.write(participant$$1.destination, parcel$$3, flags, context$$1);
      parcel$$3.writeString((java.lang.String)participant$$1.title);
      parcel$$3.writeString((java.lang.String)participant$$1.labelColor);
      // itemId and id come from the superclass and are written last, after every Participant
      // field.
      parcel$$3.writeLong(participant$$1.itemId);
      parcel$$3.writeString((java.lang.String)participant$$1.id);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static Participant read(Parcel parcel$$3, IdentityCollection context$$1) {
    int identity$$2 = parcel$$3.readInt();
    if (context$$1.containsKey(identity$$2)) {
      // A reserved key found here means this participant is referenced while it is still being
      // built, which read cannot resolve.
      if (context$$1.isReserved(identity$$2)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Participant)context$$1.get(identity$$2);
    } else {
      int identity$$3 = context$$1.reserve();
      final Participant participant$$3 = new Participant();
      context$$1.put(identity$$3, participant$$3);

      participant$$3.image = (java.lang.String)parcel$$3.readString();
      participant$$3.thumbnail = (java.lang.String)parcel$$3.readString();
      participant$$3.isOwner = (boolean)(parcel$$3.readInt() == 1);
      participant$$3.subtitle = (java.lang.String)parcel$$3.readString();
      participant$$3.labelText = (java.lang.String)parcel$$3.readString();
      // Reads the Destination at the same point in the stream where write put it; reading it
      // anywhere else would shift every later value.
      participant$$3.destination = Destination$$Parcelable.read(parcel$$3, context$$1);
      participant$$3.title = (java.lang.String)parcel$$3.readString();
      participant$$3.labelColor = (java.lang.String)parcel$$3.readString();
      participant$$3.itemId = (long)parcel$$3.readLong();
      participant$$3.id = (java.lang.String)parcel$$3.readString();
      context$$1.put(identity$$2, participant$$3);
      return participant$$3;
    }
  }

  public static final Parcelable.Creator<Participant$$Parcelable> CREATOR = new Parcelable.Creator<Participant$$Parcelable>() {

    @Override
    public Participant$$Parcelable[] newArray(int size) {
      return new Participant$$Parcelable[size];
    }

    @Override
    public Participant$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new Participant$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }
  }
;
}
