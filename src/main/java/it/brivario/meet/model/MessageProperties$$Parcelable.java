/*
 * Moves a MessageProperties through an Android Parcel with Parceler's identity tracking. It writes
 * an id, then the duration, then the preview image properties. Read and write share this order.
 * The preview goes through its own wrapper with the same IdentityCollection, so a preview shared
 * with another object is restored as one instance.
 */
package it.brivario.meet.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;

public class MessageProperties$$Parcelable
    implements Parcelable, org.parceler.ParcelWrapper<MessageProperties> {
  private MessageProperties messageProperties;

  public MessageProperties$$Parcelable(MessageProperties messageProperties) {
    this.messageProperties = messageProperties;
  }

  @Override
  public MessageProperties getParcel() {
    return messageProperties;
  }

  public static final Creator<MessageProperties$$Parcelable> CREATOR = new Creator<MessageProperties$$Parcelable>() {
    @Override
    public MessageProperties$$Parcelable createFromParcel(Parcel parcel) {
      return new MessageProperties$$Parcelable(read(parcel, new org.parceler.IdentityCollection()));
    }

    @Override
    public MessageProperties$$Parcelable[] newArray(int size) {
      return new MessageProperties$$Parcelable[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(messageProperties, parcel, flags, new org.parceler.IdentityCollection());
  }

  public static MessageProperties read(Parcel parcel, org.parceler.IdentityCollection identityMap) {
    int _id = parcel.readInt();
    if (identityMap.containsKey(_id)) {
      if (identityMap.isReserved(_id)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (MessageProperties) identityMap.get(_id);
    }
    int _key = identityMap.reserve();
    MessageProperties messageProperties = new MessageProperties();
    // Stored under the reserved key before the preview is read, so a back-reference from inside
    // the preview resolves to this object.
    identityMap.put(_key, messageProperties);
    messageProperties.duration = parcel.readInt();
    messageProperties.preview = ImageProperties$$Parcelable.read(parcel, identityMap);
    // Registered again under the parcel id, which later references in the same parcel use.
    identityMap.put(_id, messageProperties);
    return messageProperties;
  }

  public static void write(MessageProperties messageProperties, Parcel parcel, int flags, org.parceler.IdentityCollection identityMap) {
    int _id = identityMap.getKey(messageProperties);
    // A -1 from getKey means this object is seen for the first time in this pass; otherwise only
    // its id is written and the fields are skipped.
    if (_id != -1) {
      parcel.writeInt(_id);
    } else {
      parcel.writeInt(identityMap.put(messageProperties));
      parcel.writeInt(messageProperties.duration);
      ImageProperties$$Parcelable.write(messageProperties.preview, parcel, flags, identityMap);
    }
  }
}
