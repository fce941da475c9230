/*
 * Lets a Group travel in an Android Parcel together with its owner, properties and participants.
 * write and read pass one IdentityCollection down into Contact$$Parcelable and
 * GroupProperties$$Parcelable. Within one pass, a Contact that is both owner and participant can
 * be written once and rebuilt as a single shared object rather than two copies. The field order in
 * write is the wire format (key, owner, name, description, id, type, properties, participant
 * count, participants), and read must mirror it.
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
public class Group$$Parcelable
    implements Parcelable, ParcelWrapper {
  private Group group$$2;

  public static final Parcelable.Creator<Group$$Parcelable> CREATOR = new Parcelable.Creator<Group$$Parcelable>() {
    @Override
    public Group$$Parcelable createFromParcel(Parcel parcel) {
      return new Group$$Parcelable(Group$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public Group$$Parcelable[] newArray(int size) {
      return new Group$$Parcelable[size];
    }
  };

  public Group$$Parcelable(Group group) {
    group$$2 = group;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(group$$2, parcel, flags, new IdentityCollection());
  }

  public static void write(
      Group group$$3, Parcel parcel, int flags, IdentityCollection identity$$3) {
    // -1 means this Group is new to the collection; otherwise its key alone stands for it.
    int id$$8 = identity$$3.getKey(group$$3);
    if (id$$8 != -1) {
      parcel.writeInt(id$$8);
      return;
    }
    id$$8 = identity$$3.put(group$$3);
    parcel.writeInt(id$$8);
    // The owner is written first and read first; moving it would shift every later field out of
    // step.
    Contact$$Parcelable.write(group$$3.owner, parcel, flags, identity$$3);
    parcel.writeString(group$$3.name);
    parcel.writeString(group$$3.description);
    parcel.writeString(group$$3.id);
    parcel.writeString(group$$3.type);
    GroupProperties$$Parcelable.write(group$$3.properties, parcel, flags, identity$$3);
    List<Contact> list$$6 = group$$3.participants;
    // A count of -1 marks a null list. Three participants write 3 and then each Contact through
    // Contact$$Parcelable with the shared collection.
    if (list$$6 == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(list$$6.size());
      for (Contact item$$6 : group$$3.participants) {
        Contact$$Parcelable.write(item$$6, parcel, flags, identity$$3);
      }
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public Group getParcel() {
    return group$$2;
  }

  public static Group read(Parcel parcel,
      IdentityCollection identity$$4) {
    int id$$11 = parcel.readInt();
    if (identity$$4.containsKey(id$$11)) {
      if (identity$$4.isReserved(id$$11)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Group) identity$$4.get(id$$11);
    }
    int reservation$$1 = identity$$4.reserve();
    Group group$$1;
    Group group$$6;
    group$$6 = new Group();
    // Registering the blank Group before reading the owner and participants lets nested reads that
    // reach it again get this same object.
    identity$$4.put(reservation$$1, group$$6);

    Contact contact$$9;
    contact$$9 = Contact$$Parcelable.read(parcel, identity$$4);
    group$$6.owner = contact$$9;
    group$$6.name = parcel.readString();
    group$$6.description = parcel.readString();
    group$$6.id = parcel.readString();
    group$$6.type = parcel.readString();
    GroupProperties groupProperties$$7;
    groupProperties$$7 = GroupProperties$$Parcelable.read(parcel, identity$$4);
    group$$6.properties = groupProperties$$7;
    List<Contact> list$$9;
    int int$$10 = parcel.readInt();
    // A negative count restores null; otherwise the list is presized and filled with int$$10
    // Contacts in the order they were written.
    if (int$$10 < 0) {
      list$$9 = null;
    } else {
      list$$9 = new ArrayList<Contact>(int$$10);
      for (int int$$11 = 0; int$$11 < int$$10; int$$11++) {
        Contact contact$$10;
        contact$$10 = Contact$$Parcelable.read(parcel, identity$$4);
        list$$9.add( contact$$10);
      }
    }
    group$$6.participants = list$$9;
    group$$1 = group$$6;
    // Files the finished Group under the parcel's key for later back-references.
    identity$$4.put(id$$11, group$$1);
    return group$$1;
  }
}
