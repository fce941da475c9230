/*
 * One contact's row in a message status list, with read and received values and fallbacks for
 * image, label and title.
 */
package it.brivario.meet.model;

import com.google.gson.annotations.SerializedName;

public final class MessageStatusContact implements ItemInterface {

    @SerializedName("image") String image;
    @SerializedName("label_color") String labelColor;
    @SerializedName("label_text") String labelText;
    @SerializedName("read") String read;
    @SerializedName("received") String received;
    @SerializedName("title") String title;

    /**
     * Returns no id and an item id of 0 for every row, and both setters ignore their argument, so
     * these rows carry no identity through ItemInterface.
     */
    @Override
    public String getId() {
        return null;
    }

    public String getImage() {
        return image == null ? "" : image;
    }

    @Override
    public long getItemId() {
        return 0;
    }

    public String getLabelColor() {
        // A null or empty color falls back to a fixed color string.
        return labelColor != null && !labelColor.isEmpty() ? labelColor : "#48516B";
    }

    public String getLabelText() {
        // Blank or missing label text falls back to "?"; other text is trimmed.
        return labelText != null && !labelText.trim().isEmpty() ? labelText.trim() : "?";
    }

    public String getRead() {
        return read;
    }

    public String getReceived() {
        return received;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    @Override
    public void setId(String id) {

    }

    @Override
    public void setItemId(long itemId) {

    }
}
