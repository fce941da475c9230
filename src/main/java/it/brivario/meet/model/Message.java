/*
 * Represents one chat message decoded from JSON by Gson and carried between Android components
 * through Parceler, with its ids inherited from ItemAbstract. The string constants are the values
 * stored in type and statusIcon, and a new message starts with the WAIT status. A message can hold
 * its parent message object alongside the parent's id. It also holds the flags isFirst and
 * isSelected, which are changed through setters.
 */
package it.brivario.meet.model;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@org.parceler.Parcel
public final class Message extends ItemAbstract {

    /**
     * Both annotations have only source retention, so they mark which constants a field or
     * parameter takes and leave nothing in the compiled class.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface Type {}
    @Retention(RetentionPolicy.SOURCE)
    public @interface StatusIcon {}

    public static final String DATE = "date";
    public static final String IMAGE = "image_message";
    public static final String READ = "read";
    public static final String RECEIVED = "received";
    public static final String SENT = "sent";
    public static final String SYSTEM = "system";
    public static final String TEXT = "message";
    public static final String VOICE = "voice_message";
    public static final String WAIT = "wait";

    @SerializedName("content") String content;
    @SerializedName("created") String created;
    @SerializedName("encoding") String encoding;
    @SerializedName("is_deleted") boolean isDeleted;
    @SerializedName("is_modified") boolean isModified;
    @SerializedName("mime") String mime;
    @SerializedName("owner") Contact owner;
    @SerializedName("parent_id") String parentId;
    @SerializedName("properties") MessageProperties properties;
    @SerializedName("size") int size = 0;
    /**
     * Defaults to WAIT, so a message built locally has a status before any other is set.
     */
    @SerializedName("status_icon") @StatusIcon String statusIcon = WAIT;
    @SerializedName("type") @Type String type;
    /**
     * The parent object is kept beside parentId, so code can reach the parent's content directly.
     * The two are set separately, and nothing here keeps them in step.
     */
    Message parent;
    String contentPath;
    /**
     * isFirst starts true and isSelected starts false for every new message.
     */
    boolean isFirst = true;
    boolean isSelected = false;

    public String getContent() {
        return content;
    }

    public String getContentPath() {
        return contentPath;
    }

    public String getCreated() {
        return created;
    }

    public String getMime() {
        return mime;
    }

    public Contact getOwner() {
        return owner;
    }

    public Message getParent() {
        return parent;
    }

    public MessageProperties getProperties() {
        return properties;
    }

    public String getStatusIcon() {
        return statusIcon;
    }

    public String getType() {
        return type;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentPath(String contentPath) {
        this.contentPath = contentPath;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setIsFirst(final boolean isFirst) {
        this.isFirst = isFirst;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public void setOwner(final Contact owner) {
        this.owner = owner;
    }

    public void setParent(final Message parent) {
        this.parent = parent;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setProperties(MessageProperties properties) {
        this.properties = properties;
    }

    public void setStatusIcon(@StatusIcon final String statusIcon) {
        this.statusIcon = statusIcon;
    }

    public void setType(final @Type String type) {
        this.type = type;
    }
}
