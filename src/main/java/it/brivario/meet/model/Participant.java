/*
 * Describes one chat participant, mapped from JSON by Gson and made parcelable through Parceler,
 * and implements ParticipantInterface for display. Its getters fill in defaults for missing
 * values, while toContact copies the raw fields into a new Contact.
 */
package it.brivario.meet.model;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

import com.google.gson.annotations.SerializedName;

@Parcel
public final class Participant extends ItemAbstract implements ParticipantInterface {
    @SerializedName("image")
    String image;
    /**
     * Without SerializedName, Gson maps this field to the JSON key thumbnail, its field name.
     */
    String thumbnail;
    @SerializedName("is_owner")
    boolean isOwner;
    @SerializedName("subtitle")
    String subtitle;
    @SerializedName("label_text")
    String labelText;
    @SerializedName("destination")
    Destination destination;
    @SerializedName("title")
    String title;
    @SerializedName("label_color")
    String labelColor;

    public Destination getDestination() {
        return destination;
    }

    @Override
    public String getImage() {
        return image == null ? "" : image;
    }
    @Override
    public String getLabelColor() {
        // Null or empty colors fall back to #48516B, so a participant whose labelColor is "" still
        // gets that color.
        return (labelColor == null || labelColor.isEmpty()) ? "#48516B" : labelColor;
    }
    @Override
    public String getSubtitle() {
        // Unlike image, thumbnail and title, subtitle has no fallback and may return null.
        return subtitle;
    }
    @Override
    public String getThumbnail() {
        return thumbnail == null ? "" : thumbnail;
    }
    @Override
    public String getTitle() {
        return title == null ? "" : title;
    }
    @Override
    public boolean isOwner() {
        return isOwner;
    }

    public void setDestination(Destination destination) {
        this.destination = destination;
    }
    public void setImage(String image) {
        this.image = image;
    }
    public void setLabelColor(String labelColor) {
        this.labelColor = labelColor;
    }
    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }
    public void setOwner(boolean owner) {
        isOwner = owner;
    }
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Converts to Contact model
     * @return Contact
     */
    @Override
    public Contact toContact() {
        // Fields are copied raw, not through the getters, so a null title stays null in the
        // Contact instead of becoming empty.
        Contact contact = new Contact();
        contact.setId(this.id);
        contact.setTitle(this.title);
        contact.setSubtitle(this.subtitle);
        contact.setLabelColor(this.labelColor);
        contact.setLabelText(this.labelText);
        contact.setImage(this.image);
        contact.setThumbnail(this.thumbnail);
        // A participant has one destination while Contact takes a list, so a non-null destination
        // becomes a one-element list. When it is null, setDestinations is not called.
        if (this.destination != null) {
            List<Destination> destinations = new ArrayList<>();
            destinations.add(this.destination);
            contact.setDestinations(destinations);
        }
        return contact;
    }
}
