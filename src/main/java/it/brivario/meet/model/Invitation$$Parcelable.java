/*
 * Moves an Invitation through an Android Parcel with Parceler's identity tracking, so an object
 * met twice in one graph is written once and restored as one shared instance. writeToParcel and
 * CREATOR each start a fresh IdentityCollection and pass it to the static write and read. Other
 * wrappers call these directly with their own collection. Both methods must visit the fields in
 * exactly the same order and with the same encodings, or every later field is read from the wrong
 * position.
 */
package it.brivario.meet.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;

public class Invitation$$Parcelable
    implements Parcelable, org.parceler.ParcelWrapper<Invitation> {
  private Invitation invitation;

  public Invitation$$Parcelable(Invitation invitation) {
    this.invitation = invitation;
  }

  @Override
  public Invitation getParcel() {
    return invitation;
  }

  public static final Creator<Invitation$$Parcelable> CREATOR = new Creator<Invitation$$Parcelable>() {
    @Override
    public Invitation$$Parcelable createFromParcel(Parcel parcel) {
      return new Invitation$$Parcelable(read(parcel, new org.parceler.IdentityCollection()));
    }

    @Override
    public Invitation$$Parcelable[] newArray(int size) {
      return new Invitation$$Parcelable[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(invitation, parcel, flags, new org.parceler.IdentityCollection());
  }

  /**
   * Reads the instance id first. If the map already holds that id, the object was restored earlier
   * in this parcel and the shared instance is returned. A reserved but unfilled id means a
   * back-reference that cannot be resolved, so it throws.
   */
  public static Invitation read(Parcel parcel, org.parceler.IdentityCollection identityMap) {
    int _id = parcel.readInt();
    if (identityMap.containsKey(_id)) {
      if (identityMap.isReserved(_id)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Invitation) identityMap.get(_id);
    }
    // The new object is stored under a freshly reserved key before its fields are read. A nested
    // owner or participant that refers back to this invitation then finds it instead of recursing
    // forever.
    int _key = identityMap.reserve();
    Invitation invitation = new Invitation();
    identityMap.put(_key, invitation);
    invitation.owner = Contact$$Parcelable.read(parcel, identityMap);
    invitation.image = parcel.readString();
    invitation.urlUser = parcel.readString();
    invitation.labelText = parcel.readString();
    invitation.description = parcel.readString();
    invitation.title = parcel.readString();
    invitation.roomId = parcel.readString();
    invitation.labelColor = parcel.readString();
    invitation.urlGuest = parcel.readString();
    int recordings$$count = parcel.readInt();
    // A count of -1 marks a null list, so a null written by write comes back as null rather than
    // as the empty list the field starts with. A count of 2 reads two recordings.
    if (recordings$$count < 0) {
      invitation.recordings = null;
    } else {
      java.util.ArrayList<it.brivario.meet.model.MeetingRecording> recordings$$inner$$0;
      recordings$$inner$$0 = new java.util.ArrayList<it.brivario.meet.model.MeetingRecording>(recordings$$count);
      for (int recordings$$i = 0; recordings$$i < recordings$$count; recordings$$i++) {
        // Recordings go through the platform Parcelable mechanism, not this identity map, so two
        // references to one recording are restored as separate objects.
        recordings$$inner$$0.add((it.brivario.meet.model.MeetingRecording) parcel.readParcelable(Invitation$$Parcelable.class.getClassLoader()));
      }
      invitation.recordings = recordings$$inner$$0;
    }
    // Booleans travel as ints, 1 for true and 0 for false, and are read back by comparing with 1.
    invitation.closed = parcel.readInt() == 1;
    invitation.startTime = parcel.readString();
    invitation.endTime = parcel.readString();
    int participants$$count = parcel.readInt();
    if (participants$$count < 0) {
      invitation.participants = null;
    } else {
      java.util.ArrayList<it.brivario.meet.model.Participant> participants$$inner$$0;
      participants$$inner$$0 = new java.util.ArrayList<it.brivario.meet.model.Participant>(participants$$count);
      for (int participants$$i = 0; participants$$i < participants$$count; participants$$i++) {
        participants$$inner$$0.add(Participant$$Parcelable.read(parcel, identityMap));
      }
      invitation.participants = participants$$inner$$0;
    }
    invitation.webinar = parcel.readInt() == 1;
    // Registers the finished object under the id read from the parcel, which later back-references
    // use.
    identityMap.put(_id, invitation);
    return invitation;
  }

  public static void write(Invitation invitation, Parcel parcel, int flags, org.parceler.IdentityCollection identityMap) {
    // getKey returns -1 for an object not yet written in this pass. Otherwise only its id is
    // written, and the reader resolves it from its map.
    int _id = identityMap.getKey(invitation);
    if (_id != -1) {
      parcel.writeInt(_id);
    } else {
      // put assigns the next id. That id must equal the key the reader reserves at the same point,
      // which holds only while both sides walk the fields in this order.
      parcel.writeInt(identityMap.put(invitation));
      Contact$$Parcelable.write(invitation.owner, parcel, flags, identityMap);
      parcel.writeString(invitation.image);
      parcel.writeString(invitation.urlUser);
      parcel.writeString(invitation.labelText);
      parcel.writeString(invitation.description);
      parcel.writeString(invitation.title);
      parcel.writeString(invitation.roomId);
      parcel.writeString(invitation.labelColor);
      parcel.writeString(invitation.urlGuest);
      if (invitation.recordings == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(invitation.recordings.size());
        for (it.brivario.meet.model.MeetingRecording recordings$$item : invitation.recordings) {
          parcel.writeParcelable(recordings$$item, flags);
        }
      }
      parcel.writeInt(invitation.closed ? 1 : 0);
      parcel.writeString(invitation.startTime);
      parcel.writeString(invitation.endTime);
      if (invitation.participants == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(invitation.participants.size());
        for (it.brivario.meet.model.Participant participants$$item : invitation.participants) {
          Participant$$Parcelable.write(participants$$item, parcel, flags, identityMap);
        }
      }
      parcel.writeInt(invitation.webinar ? 1 : 0);
    }
  }
}
