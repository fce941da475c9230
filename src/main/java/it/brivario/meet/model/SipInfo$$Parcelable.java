/*
 * Wraps a SipInfo for an Android Parcel. Its only field, a Contact, is written and read by
 * Contact$$Parcelable with the same IdentityCollection, so objects shared between them keep one
 * identity. writeToParcel and CREATOR each start a new collection and call the static write and
 * read, which other wrappers can call with their own.
 */
package it.brivario.meet.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SipInfo$$Parcelable implements Parcelable, ParcelWrapper<SipInfo> {

  private SipInfo sipInfo$$0;

  public SipInfo$$Parcelable(SipInfo sipInfo$$2) {
    sipInfo$$0 = sipInfo$$2;
  }

  @Override
  public SipInfo getParcel() {
    return sipInfo$$0;
  }

  @Override
  public void writeToParcel(Parcel parcel$$3, int flags) {
    write(sipInfo$$0, parcel$$3, flags, new IdentityCollection());
  }

  public static void write(final SipInfo sipInfo$$1, Parcel parcel$$3, int flags, IdentityCollection context$$1) {
    int identity$$2 = context$$1.getKey(sipInfo$$1);
    if (identity$$2 != -1) {
      parcel$$3.writeInt(identity$$2);
    } else {
      parcel$$3.writeInt(context$$1.put(sipInfo$$1));
      // Delegating with the shared context means a contact already written elsewhere in this
      // parcel appears here as its key only.
      Contact$$Parcelable.write(sipInfo$$1.contact, parcel$$3, flags, context$$1);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static SipInfo read(Parcel parcel$$3, IdentityCollection context$$1) {
    int identity$$2 = parcel$$3.readInt();
    if (context$$1.containsKey(identity$$2)) {
      // A reserved key refers to an instance still under construction, so read throws rather than
      // hand back a half-built object.
      if (context$$1.isReserved(identity$$2)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (SipInfo)context$$1.get(identity$$2);
    } else {
      int identity$$3 = context$$1.reserve();
      final SipInfo sipInfo$$3 = new SipInfo();
      context$$1.put(identity$$3, sipInfo$$3);

      // The contact must be read at this point because write emitted it right after the key.
      sipInfo$$3.contact = Contact$$Parcelable.read(parcel$$3, context$$1);
      context$$1.put(identity$$2, sipInfo$$3);
      return sipInfo$$3;
    }
  }

  public static final Parcelable.Creator<SipInfo$$Parcelable> CREATOR = new Parcelable.Creator<SipInfo$$Parcelable>() {

    @Override
    public SipInfo$$Parcelable[] newArray(int size) {
      return new SipInfo$$Parcelable[size];
    }

    @Override
    public SipInfo$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new SipInfo$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }
  }
;
}
