/*
 * Holds one group entry for a list: the Group, its latest Message, an unread count, and local
 * flags such as pinned, selected and silenced. The image, thumbnail and label getters read through
 * the group's GroupProperties, and getId is taken from the group rather than stored here.
 * ContactGroup$$Parcelable writes and restores the private fields through reflection by field
 * name.
 */
package it.brivario.meet.model;

import org.parceler.Parcel;

import com.google.gson.annotations.SerializedName;

/**
 * Parcelled model pairing a group with its latest message and unread count. The private flags and
 * status strings have no SerializedName name and hold local state only.
 */
@Parcel
public final class ContactGroup extends ItemAbstract {
    @SerializedName("group")
    Group group;
    @SerializedName("latest_message")
    Message latestMessage;
    @SerializedName("new_messages")
    Integer newMessages;

    private boolean pinned;
    private boolean selected;
    private boolean silenced;
    /**
     * Starts as "available"; getPresence also returns that value if null is set later.
     */
    private @Presence.Status
    String presence = "available";
    private @PhoneState.State
    String phoneState = "idle";

    public Group getGroup() {
        return group;
    }

    /**
     * Returns null when no group is set. Otherwise the id always follows the group, so changing it
     * means setting a different group or changing the group's id.
     */
    @Override
    public String getId() {
        return this.group != null ? this.group.getId() : null;
    }

    /**
     * Requires group and its properties to be non-null; GroupProperties supplies an empty string
     * when no image is set.
     */
    public String getImage() {
        return group.getProperties().getImage();
    }

    /**
     * The fallbacks for a missing colour ("gray") and a missing label ("?") come from
     * GroupProperties, not from this class.
     */
    public String getLabelColor() {
        return group.getProperties().getLabelColor();
    }

    public String getLabelText() {
        return group.getProperties().getLabelText();
    }

    public Message getLatestMessage() {
        return latestMessage;
    }

    public Integer getNewMessages() {
        return newMessages;
    }

    public @PhoneState.State
    String getPhoneState() {
        // A null phoneState, for example after setPhoneState(null) or from a parcel carrying null,
        // reads as "idle".
        return phoneState == null ? "idle" : phoneState;
    }

    public @Presence.Status
    String getPresence() {
        return presence == null ? "available" : presence;
    }

    public String getThumbnail() {
        return group.getProperties().getThumbnail();
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isSilenced() {
        return silenced;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public void setLatestMessage(Message latestMessage) {
        this.latestMessage = latestMessage;
    }

    public void setNewMessages(Integer newMessages) {
        this.newMessages = newMessages;
    }

    public void setPhoneState(@PhoneState.State String phoneState) {
        this.phoneState = phoneState;
    }

    public void setPresence(@Presence.Status String presence) {
        this.presence = presence;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSilenced(boolean silenced) {
        this.silenced = silenced;
    }
}
