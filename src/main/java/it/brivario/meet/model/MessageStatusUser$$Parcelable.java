/*
 * Writes and reads the single status field of a MessageStatusUser through an Android Parcel. An
 * IdentityCollection lets one instance be written once and referenced by key afterwards.
 * writeToParcel and CREATOR each start a fresh collection. The static write and read take one as a
 * parameter, so callers can share it across a larger object graph.
 */
package it.brivario.meet.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class MessageStatusUser$$Parcelable implements Parcelable, ParcelWrapper<MessageStatusUser> {

  private MessageStatusUser messageStatusUser$$0;

  public MessageStatusUser$$Parcelable(MessageStatusUser messageStatusUser$$2) {
    messageStatusUser$$0 = messageStatusUser$$2;
  }

  @Override
  public MessageStatusUser getParcel() {
    return messageStatusUser$$0;
  }

  @Override
  public void writeToParcel(Parcel parcel$$3, int flags) {
    write(messageStatusUser$$0, parcel$$3, flags, new IdentityCollection());
  }

  public static void write(final MessageStatusUser messageStatusUser$$1, Parcel parcel$$3, int flags, IdentityCollection context$$1) {
    // -1 means this instance is not yet in the collection. A known instance is written as its key
    // only, with no fields after it.
    int identity$$2 = context$$1.getKey(messageStatusUser$$1);
    if (identity$$2 != -1) {
      parcel$$3.writeInt(identity$$2);
    } else {
      parcel$$3.writeInt(context$$1.put(messageStatusUser$$1));
      parcel$$3.writeString((java.lang.String)messageStatusUser$$1.status);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static MessageStatusUser read(Parcel parcel$$3, IdentityCollection context$$1) {
    int identity$$2 = parcel$$3.readInt();
    if (context$$1.containsKey(identity$$2)) {
      // A key that is found but still reserved belongs to an instance whose build has not
      // finished, so reading stops with an exception instead of returning it.
      if (context$$1.isReserved(identity$$2)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (MessageStatusUser)context$$1.get(identity$$2);
    } else {
      // Registering under a reserved key before reading fields, then under the parcel's key, keeps
      // both keys pointing at the same object.
      int identity$$3 = context$$1.reserve();
      final MessageStatusUser messageStatusUser$$3 = new MessageStatusUser();
      context$$1.put(identity$$3, messageStatusUser$$3);

      messageStatusUser$$3.status = (java.lang.String)parcel$$3.readString();
      context$$1.put(identity$$2, messageStatusUser$$3);
      return messageStatusUser$$3;
    }
  }

  public static final Parcelable.Creator<MessageStatusUser$$Parcelable> CREATOR = new Parcelable.Creator<MessageStatusUser$$Parcelable>() {

    @Override
    public MessageStatusUser$$Parcelable[] newArray(int size) {
      return new MessageStatusUser$$Parcelable[size];
    }

    @Override
    public MessageStatusUser$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new MessageStatusUser$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }
  }
;
}
