/*
 * Writes a MessageStatusUpdate into an Android Parcel and rebuilds it from one. writeToParcel and
 * CREATOR.createFromParcel each start a fresh IdentityCollection and call the static write or
 * read. Other wrappers can call those two with a shared collection. The first time an instance is
 * written, its new key goes out followed by its fields. A repeat within the same collection is
 * written as its key alone. read must consume values in exactly the order write emits them.
 */
package it.brivario.meet.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class MessageStatusUpdate$$Parcelable implements Parcelable, ParcelWrapper<MessageStatusUpdate> {

  private MessageStatusUpdate messageStatusUpdate$$0;

  public MessageStatusUpdate$$Parcelable(MessageStatusUpdate messageStatusUpdate$$2) {
    messageStatusUpdate$$0 = messageStatusUpdate$$2;
  }

  @Override
  public MessageStatusUpdate getParcel() {
    return messageStatusUpdate$$0;
  }

  @Override
  public void writeToParcel(Parcel parcel$$3, int flags) {
    write(messageStatusUpdate$$0, parcel$$3, flags, new IdentityCollection());
  }

  public static void write(final MessageStatusUpdate messageStatusUpdate$$1, Parcel parcel$$3, int flags, IdentityCollection context$$1) {
    int identity$$2 = context$$1.getKey(messageStatusUpdate$$1);
    if (identity$$2 != -1) {
      parcel$$3.writeInt(identity$$2);
    } else {
      // put registers the instance and returns its new key. The key is written first so read can
      // tell a fresh instance from a back reference.
      parcel$$3.writeInt(context$$1.put(messageStatusUpdate$$1));
      parcel$$3.writeString((java.lang.String)messageStatusUpdate$$1.mode);
      parcel$$3.writeString((java.lang.String)messageStatusUpdate$$1.date);
      // The list length doubles as a null marker: -1 means null, otherwise the size followed by
      // each element, so ["a","b"] becomes 2, "a", "b".
      if (messageStatusUpdate$$1.messages == null) {
        parcel$$3.writeInt(-1);
      } else {
        parcel$$3.writeInt(messageStatusUpdate$$1.messages.size());
        for (final java.lang.String messageStatusUpdate$$1$$2$$1 : messageStatusUpdate$$1.messages) {
          parcel$$3.writeString((java.lang.String)messageStatusUpdate$$1$$2$$1);
        }
      }
      parcel$$3.writeString((java.lang.String)messageStatusUpdate$$1.group);
      parcel$$3.writeString((java.lang.String)messageStatusUpdate$$1.status);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static MessageStatusUpdate read(Parcel parcel$$3, IdentityCollection context$$1) {
    int identity$$2 = parcel$$3.readInt();
    // A key already in the collection is a back reference to an instance read earlier in this
    // parcel, and the same object is returned.
    if (context$$1.containsKey(identity$$2)) {
      if (context$$1.isReserved(identity$$2)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (MessageStatusUpdate)context$$1.get(identity$$2);
    } else {
      // The empty instance is stored under a reserved key before its fields are read. At the end
      // it is also stored under the key read from the parcel.
      int identity$$3 = context$$1.reserve();
      final MessageStatusUpdate messageStatusUpdate$$3 = new MessageStatusUpdate();
      context$$1.put(identity$$3, messageStatusUpdate$$3);

      messageStatusUpdate$$3.mode = (java.lang.String)parcel$$3.readString();
      messageStatusUpdate$$3.date = (java.lang.String)parcel$$3.readString();
      final java.util.List<java.lang.String> messageStatusUpdate$$3$$2;
      final int messageStatusUpdate$$3$$3 = parcel$$3.readInt();
      // Any negative count yields null, matching the -1 that write uses. A count of 0 yields an
      // empty list, so null and empty stay distinct.
      if (messageStatusUpdate$$3$$3 < 0) {
        messageStatusUpdate$$3$$2 = null;
      } else {
        messageStatusUpdate$$3$$2 = new java.util.ArrayList<java.lang.String>(messageStatusUpdate$$3$$3);
        for (int messageStatusUpdate$$3$$2$$1 = 0; messageStatusUpdate$$3$$2$$1 < messageStatusUpdate$$3$$3; messageStatusUpdate$$3$$2$$1++) {
          final java.lang.String messageStatusUpdate$$3$$2$$1$$1;
          messageStatusUpdate$$3$$2$$1$$1 = (java.lang.String)parcel$$3.readString();
          messageStatusUpdate$$3$$2.add(messageStatusUpdate$$3$$2$$1$$1);
        }
      }
      messageStatusUpdate$$3.messages = messageStatusUpdate$$3$$2;

      messageStatusUpdate$$3.group = (java.lang.String)parcel$$3.readString();
      messageStatusUpdate$$3.status = (java.lang.String)parcel$$3.readString();
      context$$1.put(identity$$2, messageStatusUpdate$$3);
      return messageStatusUpdate$$3;
    }
  }

  public static final Parcelable.Creator<MessageStatusUpdate$$Parcelable> CREATOR = new Parcelable.Creator<MessageStatusUpdate$$Parcelable>() {

    @Override
    public MessageStatusUpdate$$Parcelable[] newArray(int size) {
      return new MessageStatusUpdate$$Parcelable[size];
    }

    @Override
    public MessageStatusUpdate$$Parcelable createFromParcel(Parcel parcel$$3) {
      // A fresh collection per top-level read means back references resolve only within this one
      // parcel.
      return new MessageStatusUpdate$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }
  }
;
}
