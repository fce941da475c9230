package it.brivario.meet.model;

import org.parceler.Parcel;

import com.google.gson.annotations.SerializedName;

/**
 * Preview of an image message: where to load it from and its size in pixels. Parcelled by
 * ImageProperties$$Parcelable in the order uri, width, height.
 */
@Parcel
public final class ImageProperties {
    @SerializedName("uri")
    String uri;
    @SerializedName("width")
    int width;
    @SerializedName("height")
    int height;

    public int getHeight() {
        return height;
    }

    public String getUri() {
        return uri;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
