/*
 * Moves a Message through an Android Parcel with Parceler's identity tracking. An id is written
 * first, then the fields in a fixed order shared by read and write. The owner, parent message and
 * properties are handed to their own wrappers with the same IdentityCollection, so objects shared
 * across the graph are written once and restored as one instance.
 */
package it.brivario.meet.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;

public class Message$$Parcelable
    implements Parcelable, org.parceler.ParcelWrapper<Message> {
  private Message message;

  public Message$$Parcelable(Message message) {
    this.message = message;
  }

  @Override
  public Message getParcel() {
    return message;
  }

  public static final Creator<Message$$Parcelable> CREATOR = new Creator<Message$$Parcelable>() {
    @Override
    public Message$$Parcelable createFromParcel(Parcel parcel) {
      return new Message$$Parcelable(read(parcel, new org.parceler.IdentityCollection()));
    }

    @Override
    public Message$$Parcelable[] newArray(int size) {
      return new Message$$Parcelable[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(message, parcel, flags, new org.parceler.IdentityCollection());
  }

  public static Message read(Parcel parcel, org.parceler.IdentityCollection identityMap) {
    int _id = parcel.readInt();
    if (identityMap.containsKey(_id)) {
      if (identityMap.isReserved(_id)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Message) identityMap.get(_id);
    }
    int _key = identityMap.reserve();
    Message message = new Message();
    // Storing the new message under its reserved key before reading its parent lets a parent chain
    // that loops back to this message resolve to it.
    identityMap.put(_key, message);
    message.owner = Contact$$Parcelable.read(parcel, identityMap);
    // Parents are read recursively, so a chain of three messages nests three reads, each with its
    // own id.
    message.parent = Message$$Parcelable.read(parcel, identityMap);
    message.created = parcel.readString();
    message.mime = parcel.readString();
    message.statusIcon = parcel.readString();
    message.type = parcel.readString();
    message.encoding = parcel.readString();
    message.parentId = parcel.readString();
    message.content = parcel.readString();
    // Each boolean takes one int, 1 or 0, and is read back by comparing with 1.
    message.isFirst = parcel.readInt() == 1;
    message.contentPath = parcel.readString();
    // size is a plain int with no null marker.
    message.size = parcel.readInt();
    message.isModified = parcel.readInt() == 1;
    message.isDeleted = parcel.readInt() == 1;
    message.isSelected = parcel.readInt() == 1;
    message.properties = MessageProperties$$Parcelable.read(parcel, identityMap);
    // The inherited itemId and id come last, after the subclass fields, and write emits them in
    // the same position.
    message.itemId = parcel.readLong();
    message.id = parcel.readString();
    identityMap.put(_id, message);
    return message;
  }

  public static void write(Message message, Parcel parcel, int flags, org.parceler.IdentityCollection identityMap) {
    // A message already written in this pass, such as a parent shared by two replies, costs only
    // its id.
    int _id = identityMap.getKey(message);
    if (_id != -1) {
      parcel.writeInt(_id);
    } else {
      parcel.writeInt(identityMap.put(message));
      Contact$$Parcelable.write(message.owner, parcel, flags, identityMap);
      // Written right after the owner and before any plain field, matching where read expects it.
      Message$$Parcelable.write(message.parent, parcel, flags, identityMap);
      parcel.writeString(message.created);
      parcel.writeString(message.mime);
      parcel.writeString(message.statusIcon);
      parcel.writeString(message.type);
      parcel.writeString(message.encoding);
      parcel.writeString(message.parentId);
      parcel.writeString(message.content);
      parcel.writeInt(message.isFirst ? 1 : 0);
      parcel.writeString(message.contentPath);
      parcel.writeInt(message.size);
      parcel.writeInt(message.isModified ? 1 : 0);
      parcel.writeInt(message.isDeleted ? 1 : 0);
      parcel.writeInt(message.isSelected ? 1 : 0);
      MessageProperties$$Parcelable.write(message.properties, parcel, flags, identityMap);
      parcel.writeLong(message.itemId);
      parcel.writeString(message.id);
    }
  }
}
