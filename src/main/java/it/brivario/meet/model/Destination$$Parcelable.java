/*
 * Lets a Destination travel in an Android Parcel. write puts its key, the capabilities list and
 * three strings into the parcel, and read consumes them in the same order to rebuild it. Through
 * the shared IdentityCollection, a Destination seen twice during one write goes out as its key
 * only, and read hands back the instance already built for that key. CREATOR and writeToParcel
 * start each top-level operation with a fresh collection.
 */
package it.brivario.meet.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

@SuppressWarnings("unchecked")
public class Destination$$Parcelable
    implements Parcelable, ParcelWrapper {
  private Destination destination$$2;

  public static final Parcelable.Creator<Destination$$Parcelable> CREATOR = new Parcelable.Creator<Destination$$Parcelable>() {
    @Override
    public Destination$$Parcelable createFromParcel(Parcel parcel) {
      return new Destination$$Parcelable(Destination$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public Destination$$Parcelable[] newArray(int size) {
      return new Destination$$Parcelable[size];
    }
  };

  public Destination$$Parcelable(Destination destination) {
    destination$$2 = destination;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(destination$$2, parcel, flags, new IdentityCollection());
  }

  public static void write(
      Destination destination$$3, Parcel parcel, int flags, IdentityCollection identity$$3) {
    // -1 means the object has not yet been written in this pass; otherwise only the existing key
    // is written.
    int id$$8 = identity$$3.getKey(destination$$3);
    if (id$$8 != -1) {
      parcel.writeInt(id$$8);
      return;
    }
    id$$8 = identity$$3.put(destination$$3);
    parcel.writeInt(id$$8);
    List<String> list$$6 = destination$$3.capabilities;
    // The list length doubles as a null marker. Null writes -1, while ["sms", "call"] writes 2,
    // "sms", "call". An empty list writes 0 and reads back as an empty list, not null.
    if (list$$6 == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(list$$6.size());
      for (String item$$6 : destination$$3.capabilities) {
        parcel.writeString(item$$6);
      }
    }
    parcel.writeString(destination$$3.label);
    parcel.writeString(destination$$3.type);
    parcel.writeString(destination$$3.value);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public Destination getParcel() {
    return destination$$2;
  }

  public static Destination read(Parcel parcel,
      IdentityCollection identity$$4) {
    int id$$11 = parcel.readInt();
    if (identity$$4.containsKey(id$$11)) {
      // A reserved key belongs to an object still being built, so returning it would expose a
      // half-filled instance; read throws instead.
      if (identity$$4.isReserved(id$$11)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Destination) identity$$4.get(id$$11);
    }
    int reservation$$1 = identity$$4.reserve();
    Destination destination$$1;
    Destination destination$$6;
    destination$$6 = new Destination();
    // Registering the empty instance first lets any back-reference met while reading its fields
    // resolve to it.
    identity$$4.put(reservation$$1, destination$$6);

    List<String> list$$8;
    int int$$10 = parcel.readInt();
    // A negative count restores null; otherwise the list is presized and exactly int$$10 strings
    // are read.
    if (int$$10 < 0) {
      list$$8 = null;
    } else {
      list$$8 = new ArrayList<String>(int$$10);
      for (int int$$11 = 0; int$$11 < int$$10; int$$11++) {
        String item$$8;
        item$$8 = parcel.readString();
        list$$8.add( item$$8);
      }
    }
    destination$$6.capabilities = list$$8;
    destination$$6.label = parcel.readString();
    destination$$6.type = parcel.readString();
    destination$$6.value = parcel.readString();
    destination$$1 = destination$$6;
    // The finished object is filed under the key read from the parcel for later lookups.
    identity$$4.put(id$$11, destination$$1);
    return destination$$1;
  }
}
