/*
 * Lets a WeeklySelector travel inside an Android Parcel. writeToParcel and CREATOR each start a
 * fresh IdentityCollection and hand off to the static write and read. Those two take the context
 * as a parameter, so a caller parcelling a larger graph can share one context across it. write and
 * read must walk the fields in exactly the same order and types, because the parcel holds no field
 * names; a field added to WeeklySelector needs a matching line at the same place in both.
 */
package it.brivario.meet.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Writes, for each day from Monday to Sunday, the mode, U and F strings and then Ue and Fe as ints
 * (1 for true). read must keep that order.
 */
public class WeeklySelector$$Parcelable implements Parcelable, ParcelWrapper<WeeklySelector> {

  /**
   * The wrapped schedule; getParcel returns this same reference, and write reads its fields only
   * when writeToParcel runs, so later changes to it are what gets written.
   */
  private WeeklySelector weeklySelector$$0;

  public WeeklySelector$$Parcelable(WeeklySelector weeklySelector$$2) {
    weeklySelector$$0 = weeklySelector$$2;
  }

  @Override
  public WeeklySelector getParcel() {
    return weeklySelector$$0;
  }

  @Override
  public void writeToParcel(Parcel parcel$$3, int flags) {
    // A fresh context per top-level write restarts the ids for each parcel, matching the fresh
    // context that createFromParcel gives read.
    write(weeklySelector$$0, parcel$$3, flags, new IdentityCollection());
  }

  /**
   * Writes the instance id. Only a first occurrence in this context is followed by the fields.
   */
  public static void write(final WeeklySelector weeklySelector$$1, Parcel parcel$$3, int flags, IdentityCollection context$$1) {
    // -1 means this instance has not yet been written in this context.
    int identity$$2 = context$$1.getKey(weeklySelector$$1);
    if (identity$$2 != -1) {
      // Only the id goes out; the reader maps it to the instance it already rebuilt, so two
      // references to one schedule come back as one object.
      parcel$$3.writeInt(identity$$2);
    } else {
      // put registers the instance and returns its new id, which is the first int the reader sees
      // for it.
      parcel$$3.writeInt(context$$1.put(weeklySelector$$1));
      parcel$$3.writeString(weeklySelector$$1.monMode);
      parcel$$3.writeString(weeklySelector$$1.monU);
      parcel$$3.writeString(weeklySelector$$1.monF);
      // Booleans go out as ints, 1 for true and 0 for false.
      parcel$$3.writeInt(weeklySelector$$1.monUe ? 1 : 0);
      parcel$$3.writeInt(weeklySelector$$1.monFe ? 1 : 0);
      parcel$$3.writeString(weeklySelector$$1.tueMode);
      parcel$$3.writeString(weeklySelector$$1.tueU);
      parcel$$3.writeString(weeklySelector$$1.tueF);
      parcel$$3.writeInt(weeklySelector$$1.tueUe ? 1 : 0);
      parcel$$3.writeInt(weeklySelector$$1.tueFe ? 1 : 0);
      parcel$$3.writeString(weeklySelector$$1.wedMode);
      parcel$$3.writeString(weeklySelector$$1.wedU);
      parcel$$3.writeString(weeklySelector$$1.wedF);
      parcel$$3.writeInt(weeklySelector$$1.wedUe ? 1 : 0);
      parcel$$3.writeInt(weeklySelector$$1.wedFe ? 1 : 0);
      parcel$$3.writeString(weeklySelector$$1.thuMode);
      parcel$$3.writeString(weeklySelector$$1.thuU);
      parcel$$3.writeString(weeklySelector$$1.thuF);
      parcel$$3.writeInt(weeklySelector$$1.thuUe ? 1 : 0);
      parcel$$3.writeInt(weeklySelector$$1.thuFe ? 1 : 0);
      parcel$$3.writeString(weeklySelector$$1.friMode);
      parcel$$3.writeString(weeklySelector$$1.friU);
      parcel$$3.writeString(weeklySelector$$1.friF);
      parcel$$3.writeInt(weeklySelector$$1.friUe ? 1 : 0);
      parcel$$3.writeInt(weeklySelector$$1.friFe ? 1 : 0);
      parcel$$3.writeString(weeklySelector$$1.satMode);
      parcel$$3.writeString(weeklySelector$$1.satU);
      parcel$$3.writeString(weeklySelector$$1.satF);
      parcel$$3.writeInt(weeklySelector$$1.satUe ? 1 : 0);
      parcel$$3.writeInt(weeklySelector$$1.satFe ? 1 : 0);
      // Sunday closes the record: 35 values in all, seven days of three strings and two ints.
      parcel$$3.writeString(weeklySelector$$1.sunMode);
      parcel$$3.writeString(weeklySelector$$1.sunU);
      parcel$$3.writeString(weeklySelector$$1.sunF);
      parcel$$3.writeInt(weeklySelector$$1.sunUe ? 1 : 0);
      parcel$$3.writeInt(weeklySelector$$1.sunFe ? 1 : 0);
    }
  }

  @Override
  public int describeContents() {
    // Nothing here is a file descriptor, so no content flags are set.
    return 0;
  }

  /**
   * Reads the id. A known id returns the stored instance and reads no further data.
   */
  public static WeeklySelector read(Parcel parcel$$3, IdentityCollection context$$1) {
    // The id comes first; whether any fields follow depends on whether it was already seen.
    int identity$$2 = parcel$$3.readInt();
    if (context$$1.containsKey(identity$$2)) {
      // A reserved id belongs to an instance still being read, so returning it would hand out a
      // half-built object; an exception is thrown instead.
      if (context$$1.isReserved(identity$$2)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (WeeklySelector)context$$1.get(identity$$2);
    } else {
      // The new instance is placed under a reserved id before its fields are read, so a reference
      // back to it while reading is caught by the check above.
      int identity$$3 = context$$1.reserve();
      // Built with the field defaults, but every field is then overwritten from the parcel, so no
      // default survives a read.
      final WeeklySelector weeklySelector$$3 = new WeeklySelector();
      context$$1.put(identity$$3, weeklySelector$$3);

      weeklySelector$$3.monMode = parcel$$3.readString();
      weeklySelector$$3.monU = parcel$$3.readString();
      weeklySelector$$3.monF = parcel$$3.readString();
      // Only exactly 1 reads as true; 0 or any other int reads as false.
      weeklySelector$$3.monUe = parcel$$3.readInt() == 1;
      weeklySelector$$3.monFe = parcel$$3.readInt() == 1;
      weeklySelector$$3.tueMode = parcel$$3.readString();
      weeklySelector$$3.tueU = parcel$$3.readString();
      weeklySelector$$3.tueF = parcel$$3.readString();
      weeklySelector$$3.tueUe = parcel$$3.readInt() == 1;
      weeklySelector$$3.tueFe = parcel$$3.readInt() == 1;
      weeklySelector$$3.wedMode = parcel$$3.readString();
      weeklySelector$$3.wedU = parcel$$3.readString();
      weeklySelector$$3.wedF = parcel$$3.readString();
      weeklySelector$$3.wedUe = parcel$$3.readInt() == 1;
      weeklySelector$$3.wedFe = parcel$$3.readInt() == 1;
      weeklySelector$$3.thuMode = parcel$$3.readString();
      weeklySelector$$3.thuU = parcel$$3.readString();
      weeklySelector$$3.thuF = parcel$$3.readString();
      weeklySelector$$3.thuUe = parcel$$3.readInt() == 1;
      weeklySelector$$3.thuFe = parcel$$3.readInt() == 1;
      weeklySelector$$3.friMode = parcel$$3.readString();
      weeklySelector$$3.friU = parcel$$3.readString();
      weeklySelector$$3.friF = parcel$$3.readString();
      weeklySelector$$3.friUe = parcel$$3.readInt() == 1;
      weeklySelector$$3.friFe = parcel$$3.readInt() == 1;
      weeklySelector$$3.satMode = parcel$$3.readString();
      weeklySelector$$3.satU = parcel$$3.readString();
      weeklySelector$$3.satF = parcel$$3.readString();
      weeklySelector$$3.satUe = parcel$$3.readInt() == 1;
      weeklySelector$$3.satFe = parcel$$3.readInt() == 1;
      weeklySelector$$3.sunMode = parcel$$3.readString();
      weeklySelector$$3.sunU = parcel$$3.readString();
      weeklySelector$$3.sunF = parcel$$3.readString();
      weeklySelector$$3.sunUe = parcel$$3.readInt() == 1;
      weeklySelector$$3.sunFe = parcel$$3.readInt() == 1;
      // Stored under the id the writer sent, so a later occurrence of that id in the same parcel
      // returns this instance.
      context$$1.put(identity$$2, weeklySelector$$3);
      return weeklySelector$$3;
    }
  }

  public static final Parcelable.Creator<WeeklySelector$$Parcelable> CREATOR = new Parcelable.Creator<WeeklySelector$$Parcelable>() {

    @Override
    public WeeklySelector$$Parcelable[] newArray(int size) {
      return new WeeklySelector$$Parcelable[size];
    }

    @Override
    public WeeklySelector$$Parcelable createFromParcel(Parcel parcel$$3) {
      // Each parcel is read with its own context, as writeToParcel wrote it.
      return new WeeklySelector$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }
  }
;
}
