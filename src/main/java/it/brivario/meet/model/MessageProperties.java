/*
 * Holds extra details of a message, a duration and a preview image description, decoded by Gson
 * and parceled by Parceler; the fields are public alongside their accessors.
 */
package it.brivario.meet.model;

import com.google.gson.annotations.SerializedName;

@org.parceler.Parcel
public final class MessageProperties {

    @SerializedName("duration") public int duration;
    @SerializedName("preview") public ImageProperties preview;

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
