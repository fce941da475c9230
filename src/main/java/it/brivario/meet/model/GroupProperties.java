/*
 * Holds a group's display image, thumbnail, label text and label colour; the getters replace
 * missing values with display defaults.
 */
package it.brivario.meet.model;

import org.parceler.Parcel;

import com.google.gson.annotations.SerializedName;

@Parcel
public final class GroupProperties {
    @SerializedName("image")
    String image;
    @SerializedName("label_color")
    String labelColor;
    @SerializedName("label_text")
    String labelText;
    @SerializedName("thumbnail")
    String thumbnail;

    public String getImage() {
        return image != null ? image : "";
    }

    public String getLabelColor() {
        // A null or empty colour yields "gray"; a value of only spaces is returned unchanged.
        return labelColor != null && !labelColor.isEmpty() ? labelColor : "gray";
    }

    public String getLabelText() {
        // Trims the label and falls back to "?" when it is null or blank, so "  AB " gives "AB"
        // and "   " gives "?".
        return labelText != null && !labelText.trim().isEmpty() ? labelText.trim() : "?";
    }

    public String getThumbnail() {
        return thumbnail != null ? thumbnail : "";
    }
}
