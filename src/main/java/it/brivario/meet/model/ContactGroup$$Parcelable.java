/*
 * Wraps a ContactGroup so it can travel in an Android Parcel, writing and reading its fields in
 * one fixed order. write and read both take an IdentityCollection and pass it down into
 * Message$$Parcelable and Group$$Parcelable. Within one pass, an object met twice is written in
 * full once and afterwards only as its integer key, and it is rebuilt as one shared instance.
 * Private fields are reached by name through InjectionUtil. The reads in read must stay in exactly
 * the order of the writes in write, since the parcel carries no field names.
 */
package it.brivario.meet.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

@SuppressWarnings("unchecked")
public class ContactGroup$$Parcelable
    implements Parcelable, ParcelWrapper {
  /**
   * Wrapped instance, returned unchanged by getParcel; when built through CREATOR it is the object
   * just rebuilt by read.
   */
  private ContactGroup contactGroup$$2;

  public static final Parcelable.Creator<ContactGroup$$Parcelable> CREATOR = new Parcelable.Creator<ContactGroup$$Parcelable>() {
    @Override
    public ContactGroup$$Parcelable createFromParcel(Parcel parcel) {
      // Each top-level read or write starts from a new IdentityCollection, so nothing is shared between separate
      // parcels.
      return new ContactGroup$$Parcelable(ContactGroup$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public ContactGroup$$Parcelable[] newArray(int size) {
      return new ContactGroup$$Parcelable[size];
    }
  };

  public ContactGroup$$Parcelable(ContactGroup contactGroup) {
    contactGroup$$2 = contactGroup;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(contactGroup$$2, parcel, flags, new IdentityCollection());
  }

  public static void write(
      ContactGroup contactGroup$$3, Parcel parcel, int flags, IdentityCollection identity$$3) {
    // getKey returns -1 for an instance not yet in this collection; any other value means it was
    // already written in this pass, so only its key goes out and the reader resolves it to the
    // same object.
    int id$$8 = identity$$3.getKey(contactGroup$$3);
    if (id$$8 != -1) {
      parcel.writeInt(id$$8);
      return;
    }
    // The key is written before the fields so that read can register the instance before it reads
    // the nested objects.
    id$$8 = identity$$3.put(contactGroup$$3);
    parcel.writeInt(id$$8);
    // The flag fields are private in ContactGroup, so they are read by name through reflection;
    // renaming one there breaks this string and the matching setField in read. Booleans travel as
    // 1 or 0.
    boolean boolean$$2 = (Boolean) InjectionUtil.getField(Boolean.TYPE, ContactGroup.class, contactGroup$$3, "silenced");
    parcel.writeInt(boolean$$2 ? 1 : 0);
    // An Integer needs a presence marker: null becomes -1, and 5 becomes 1 followed by 5, which
    // read decodes.
    if (contactGroup$$3.newMessages == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(1);
      parcel.writeInt(contactGroup$$3.newMessages);
    }
    boolean boolean$$3 = (Boolean) InjectionUtil.getField(Boolean.TYPE, ContactGroup.class, contactGroup$$3, "pinned");
    parcel.writeInt(boolean$$3 ? 1 : 0);
    // Nested objects share identity$$3, so one instance referenced from several places in the
    // graph is written only once.
    Message$$Parcelable.write(contactGroup$$3.latestMessage, parcel, flags, identity$$3);
    parcel.writeString((String) InjectionUtil.getField(String.class, ContactGroup.class, contactGroup$$3, "presence"));
    parcel.writeString((String) InjectionUtil.getField(String.class, ContactGroup.class, contactGroup$$3, "phoneState"));
    boolean boolean$$4 = (Boolean) InjectionUtil.getField(Boolean.TYPE, ContactGroup.class, contactGroup$$3, "selected");
    parcel.writeInt(boolean$$4 ? 1 : 0);
    Group$$Parcelable.write(contactGroup$$3.group, parcel, flags, identity$$3);
    parcel.writeLong(contactGroup$$3.itemId);
    parcel.writeString(contactGroup$$3.id);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public ContactGroup getParcel() {
    return contactGroup$$2;
  }

  public static ContactGroup read(Parcel parcel,
      IdentityCollection identity$$4) {
    int id$$11 = parcel.readInt();
    // A key already seen points to an instance built earlier in this parcel. If that key is still
    // only reserved, its construction is in progress higher up the call chain, so read throws
    // instead of handing it out.
    if (identity$$4.containsKey(id$$11)) {
      if (identity$$4.isReserved(id$$11)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (ContactGroup) identity$$4.get(id$$11);
    }
    // The empty instance is registered under a reserved key before any field is read, so nested
    // reads that refer back to it receive this same object.
    int reservation$$1 = identity$$4.reserve();
    ContactGroup contactGroup$$1;
    ContactGroup contactGroup$$6;
    contactGroup$$6 = new ContactGroup();
    identity$$4.put(reservation$$1, contactGroup$$6);

    boolean b$$8;
    b$$8 = parcel.readInt() == 1;
    InjectionUtil.setField(ContactGroup.class, contactGroup$$6, "silenced", b$$8);
    // Matches the marker in write: a negative first int yields null; otherwise the second int is
    // the value.
    contactGroup$$6.newMessages = parcel.readInt() < 0 ? null : parcel.readInt();
    boolean b$$9;
    b$$9 = parcel.readInt() == 1;
    InjectionUtil.setField(ContactGroup.class, contactGroup$$6, "pinned", b$$9);
    contactGroup$$6.latestMessage = Message$$Parcelable.read(parcel, identity$$4);
    InjectionUtil.setField(ContactGroup.class, contactGroup$$6, "presence", parcel.readString());
    InjectionUtil.setField(ContactGroup.class, contactGroup$$6, "phoneState", parcel.readString());
    boolean b$$11;
    b$$11 = parcel.readInt() == 1;
    InjectionUtil.setField(ContactGroup.class, contactGroup$$6, "selected", b$$11);
    contactGroup$$6.group = Group$$Parcelable.read(parcel, identity$$4);
    contactGroup$$6.itemId = parcel.readLong();
    contactGroup$$6.id = parcel.readString();
    contactGroup$$1 = contactGroup$$6;
    // Registers the finished instance under the key read from the parcel, which later
    // back-references in the same parcel look up.
    identity$$4.put(id$$11, contactGroup$$1);
    return contactGroup$$1;
  }
}
