/*
 * Lets GroupProperties travel in an Android Parcel as an identity key followed by four strings:
 * image, thumbnail, labelText and labelColor, in that order. Group$$Parcelable calls write and
 * read directly with its own IdentityCollection, so properties shared by two groups in one pass go
 * out once. The CREATOR path starts a fresh collection. read must consume the strings in the order
 * write produced them.
 */
package it.brivario.meet.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

@SuppressWarnings("unchecked")
public class GroupProperties$$Parcelable
    implements Parcelable, ParcelWrapper {
  private GroupProperties groupProperties$$2;

  public static final Parcelable.Creator<GroupProperties$$Parcelable> CREATOR = new Parcelable.Creator<GroupProperties$$Parcelable>() {
    @Override
    public GroupProperties$$Parcelable createFromParcel(Parcel parcel) {
      return new GroupProperties$$Parcelable(GroupProperties$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public GroupProperties$$Parcelable[] newArray(int size) {
      return new GroupProperties$$Parcelable[size];
    }
  };

  public GroupProperties$$Parcelable(GroupProperties groupProperties) {
    groupProperties$$2 = groupProperties;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // A new IdentityCollection per top-level write means nothing carries over between separate parcels.
    write(groupProperties$$2, parcel, flags, new IdentityCollection());
  }

  public static void write(
      GroupProperties groupProperties$$3, Parcel parcel, int flags, IdentityCollection identity$$3) {
    // For an already-known instance only its key is written, and read returns the object built
    // earlier for that key.
    int id$$8 = identity$$3.getKey(groupProperties$$3);
    if (id$$8 != -1) {
      parcel.writeInt(id$$8);
      return;
    }
    id$$8 = identity$$3.put(groupProperties$$3);
    parcel.writeInt(id$$8);
    // Raw fields are written, not the getters, so null stays null here; the "", "gray" and "?"
    // defaults apply only when GroupProperties' getters are called.
    parcel.writeString(groupProperties$$3.image);
    parcel.writeString(groupProperties$$3.thumbnail);
    parcel.writeString(groupProperties$$3.labelText);
    parcel.writeString(groupProperties$$3.labelColor);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public GroupProperties getParcel() {
    return groupProperties$$2;
  }

  public static GroupProperties read(Parcel parcel,
      IdentityCollection identity$$4) {
    int id$$11 = parcel.readInt();
    if (identity$$4.containsKey(id$$11)) {
      // A key that is only reserved belongs to an object still being built, so read throws rather
      // than return it.
      if (identity$$4.isReserved(id$$11)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (GroupProperties) identity$$4.get(id$$11);
    }
    int reservation$$1 = identity$$4.reserve();
    GroupProperties groupProperties$$1;
    GroupProperties groupProperties$$6;
    groupProperties$$6 = new GroupProperties();
    // The blank instance is stored under the reserved key until its fields are filled.
    identity$$4.put(reservation$$1, groupProperties$$6);

    groupProperties$$6.image = parcel.readString();
    groupProperties$$6.thumbnail = parcel.readString();
    groupProperties$$6.labelText = parcel.readString();
    groupProperties$$6.labelColor = parcel.readString();
    groupProperties$$1 = groupProperties$$6;
    // Registers the finished object under the key from the parcel.
    identity$$4.put(id$$11, groupProperties$$1);
    return groupProperties$$1;
  }
}
