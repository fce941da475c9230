/*
 * Lets an ImageProperties travel through an Android Parcel. writeToParcel and CREATOR each start
 * an IdentityCollection, and the static write and read pass it along, so an instance met twice in
 * one parcel is written once and read back as one object.
 */
package it.brivario.meet.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Writes uri, then width and height as ints. read must keep that order.
 */
public class ImageProperties$$Parcelable implements Parcelable, ParcelWrapper<ImageProperties> {

  /**
   * The wrapped instance that getParcel returns and writeToParcel writes.
   */
  private ImageProperties imageProperties$$0;

  public ImageProperties$$Parcelable(ImageProperties imageProperties$$2) {
    imageProperties$$0 = imageProperties$$2;
  }

  @Override
  public ImageProperties getParcel() {
    return imageProperties$$0;
  }

  @Override
  public void writeToParcel(Parcel parcel$$3, int flags) {
    write(imageProperties$$0, parcel$$3, flags, new IdentityCollection());
  }

  /**
   * Writes the instance id. Only a first occurrence in this context is followed by the fields. A
   * null instance is written as the id 0, which IdentityCollection keeps for null.
   */
  public static void write(final ImageProperties imageProperties$$1, Parcel parcel$$3, int flags, IdentityCollection context$$1) {
    int identity$$2 = context$$1.getKey(imageProperties$$1);
    // getKey gives -1 for an instance that this context has not met yet.
    if (identity$$2 != -1) {
      parcel$$3.writeInt(identity$$2);
    } else {
      parcel$$3.writeInt(context$$1.put(imageProperties$$1));
      parcel$$3.writeString(imageProperties$$1.uri);
      parcel$$3.writeInt(imageProperties$$1.width);
      parcel$$3.writeInt(imageProperties$$1.height);
    }
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so there are no special contents to flag.
    return 0;
  }

  public static ImageProperties read(Parcel parcel$$3, IdentityCollection context$$1) {
    int identity$$2 = parcel$$3.readInt();
    // An id seen earlier in this parcel resolves to the object already read for it.
    if (context$$1.containsKey(identity$$2)) {
      // A reserved id belongs to an object still being read, so meeting it again is a loop that
      // cannot be resolved.
      if (context$$1.isReserved(identity$$2)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (ImageProperties)context$$1.get(identity$$2);
    } else {
      int identity$$3 = context$$1.reserve();
      final ImageProperties imageProperties$$3 = new ImageProperties();
      // The new object is registered before its fields are read.
      context$$1.put(identity$$3, imageProperties$$3);

      imageProperties$$3.uri = parcel$$3.readString();
      imageProperties$$3.width = parcel$$3.readInt();
      imageProperties$$3.height = parcel$$3.readInt();
      // Also stored under the id from the parcel, so later references to that id return this
      // object.
      context$$1.put(identity$$2, imageProperties$$3);
      return imageProperties$$3;
    }
  }

  public static final Parcelable.Creator<ImageProperties$$Parcelable> CREATOR = new Parcelable.Creator<ImageProperties$$Parcelable>() {

    @Override
    public ImageProperties$$Parcelable[] newArray(int size) {
      return new ImageProperties$$Parcelable[size];
    }

    @Override
    public ImageProperties$$Parcelable createFromParcel(Parcel parcel$$3) {
      // A new context for each parcel, so ids from separate parcels never match.
      return new ImageProperties$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }
  }
;
}
