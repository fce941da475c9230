/*
 * Lets a Device travel in an Android Parcel as its identity key followed by nine strings. write
 * and read must keep the same field order because the parcel holds only values: appVersion,
 * environment, osVersion, name, registrationId, language, osName, type, brand. The
 * IdentityCollection passed to both methods lets a Device reached twice in one pass be written
 * once and rebuilt as one shared instance. A reference to an instance still being built stops
 * reading with ParcelerRuntimeException.
 */
package it.brivario.meet.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

@SuppressWarnings("unchecked")
public class Device$$Parcelable
    implements Parcelable, ParcelWrapper {
  private Device device$$2;

  public static final Parcelable.Creator<Device$$Parcelable> CREATOR = new Parcelable.Creator<Device$$Parcelable>() {
    @Override
    public Device$$Parcelable createFromParcel(Parcel parcel) {
      return new Device$$Parcelable(Device$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public Device$$Parcelable[] newArray(int size) {
      return new Device$$Parcelable[size];
    }
  };

  public Device$$Parcelable(Device device) {
    device$$2 = device;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(device$$2, parcel, flags, new IdentityCollection());
  }

  public static void write(
      Device device$$3, Parcel parcel, int flags, IdentityCollection identity$$3) {
    // getKey gives -1 for an unseen instance; a known instance is written as its key alone.
    int id$$8 = identity$$3.getKey(device$$3);
    if (id$$8 != -1) {
      parcel.writeInt(id$$8);
      return;
    }
    // put assigns the key that read will later use to find this instance.
    id$$8 = identity$$3.put(device$$3);
    parcel.writeInt(id$$8);
    // Any new Device field needs a write here and a read at the same position in read, or every
    // later string shifts by one.
    parcel.writeString(device$$3.appVersion);
    parcel.writeString(device$$3.environment);
    parcel.writeString(device$$3.osVersion);
    parcel.writeString(device$$3.name);
    parcel.writeString(device$$3.registrationId);
    parcel.writeString(device$$3.language);
    parcel.writeString(device$$3.osName);
    parcel.writeString(device$$3.type);
    parcel.writeString(device$$3.brand);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public Device getParcel() {
    return device$$2;
  }

  public static Device read(Parcel parcel,
      IdentityCollection identity$$4) {
    int id$$11 = parcel.readInt();
    if (identity$$4.containsKey(id$$11)) {
      if (identity$$4.isReserved(id$$11)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Device) identity$$4.get(id$$11);
    }
    // Storing the blank instance under a reserved key marks it as under construction until the put
    // with id$$11 below.
    int reservation$$1 = identity$$4.reserve();
    Device device$$1;
    Device device$$6;
    device$$6 = new Device();
    identity$$4.put(reservation$$1, device$$6);

    device$$6.appVersion = parcel.readString();
    device$$6.environment = parcel.readString();
    device$$6.osVersion = parcel.readString();
    device$$6.name = parcel.readString();
    device$$6.registrationId = parcel.readString();
    device$$6.language = parcel.readString();
    device$$6.osName = parcel.readString();
    device$$6.type = parcel.readString();
    device$$6.brand = parcel.readString();
    device$$1 = device$$6;
    // Registers the finished Device under the key read from the parcel.
    identity$$4.put(id$$11, device$$1);
    return device$$1;
  }
}
