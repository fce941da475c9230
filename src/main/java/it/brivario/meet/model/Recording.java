/*
 * Holds a recording's name and file as mapped from JSON, and is parcelable through Parceler.
 */
package it.brivario.meet.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public final class Recording extends ItemAbstract {
    @SerializedName("name")
    String name;
    @SerializedName("file")
    String file;

    public String getFile() {
        return file;
    }
    public String getName() {
        // A missing name reads as an empty string; getFile has no such fallback.
        return name == null ? "" : name;
    }

    public void setFile(String file) {
        this.file = file;
    }
    public void setName(String name) {
        this.name = name;
    }
}
