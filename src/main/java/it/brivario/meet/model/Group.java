/*
 * Holds a group's id, name, description, type, owner, participant list and display properties
 * behind plain accessors. There is no setter for owner; Group$$Parcelable assigns it directly.
 * ContactGroup reads the id and properties from it.
 */
package it.brivario.meet.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.parceler.Parcel;

import com.google.gson.annotations.SerializedName;

/**
 * Parcelled group with owner, participants and properties. The SerializedName names give the external keys.
 */
@Parcel
public final class Group {
    /**
     * String values for type.
     */
    public static final String MULTI = "multi";
    public static final String SINGLE = "single";

    @SerializedName("description")
    String description;
    @SerializedName("id")
    String id;
    @SerializedName("name")
    String name;
    @SerializedName("owner")
    Contact owner;
    @SerializedName("participants")
    List<Contact> participants;
    @SerializedName("properties")
    GroupProperties properties;
    @SerializedName("type")
    String type;

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Contact getOwner() {
        return owner;
    }

    /**
     * Returns the stored list itself, so a caller's changes affect this Group; the list is null
     * until it is set.
     */
    public List<Contact> getParticipants() {
        return participants;
    }

    /**
     * May be null; ContactGroup's image and label getters call methods on it without a check.
     */
    public GroupProperties getProperties() {
        return properties;
    }

    public String getType() {
        return type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParticipants(List<Contact> participants) {
        this.participants = participants;
    }

    public void setProperties(GroupProperties properties) {
        this.properties = properties;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * SOURCE retention means the annotation exists only at compile time; it has no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }
}
