package it.brivario.meet.model;

/**
 * Fields are public and are parcelled by MessageProperties$$Parcelable in the order duration, then
 * preview.
 */
@org.parceler.Parcel
public final class MessageProperties {

    @u3.c_2("duration") public int duration;
    @u3.c_2("preview") public ImageProperties preview;

    public int getDuration() {
        return duration;
    }

    public ImageProperties getPreview() {
        return preview;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPreview(ImageProperties preview) {
        this.preview = preview;
    }
}
