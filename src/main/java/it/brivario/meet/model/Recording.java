package it.brivario.meet.model;

import org.parceler.Parcel;

@Parcel
public final class Recording extends ItemAbstract {
    @u3.SerializedName("name")
    String name;
    @u3.SerializedName("file")
    String file;

    /**
     * getFile can return null, while getName maps null to an empty string.
     */
    public String getFile() {
        return file;
    }
    public String getName() {
        return name == null ? "" : name;
    }

    public void setFile(String file) {
        this.file = file;
    }
    public void setName(String name) {
        this.name = name;
    }
}
