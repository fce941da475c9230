/*
 * Describes one endpoint with a type, a value, a label and a list of capabilities, and formats the
 * label and a one-line subtitle for display.
 */
package it.brivario.meet.model;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

import com.google.gson.annotations.SerializedName;

@Parcel
public final class Destination {
    @SerializedName("capabilities")
    List<String> capabilities;
    @SerializedName("label")
    String label;
    @SerializedName("type")
    String type;
    @SerializedName("value")
    String value;

    public List<String> getCapabilities() {
        return capabilities;
    }

    /**
     * Capitalises the first letter and stores the result back in label, so "mobile" becomes, and
     * stays, "Mobile". A null label or a one-character label is returned as it is.
     */
    public String getLabel() {
        if (label != null && label.length() > 1) {
            label = label.substring(0, 1).toUpperCase() + label.substring(1);
        }

        return label;
    }

    /**
     * Uses the label field directly, so the label is capitalised only if getLabel ran first.
     * "work" and "123" give "work 123", while a null label gives " 123" with a leading space.
     */
    public String getSubtitle() {
        String subtitle = label != null ? label : "";
        if (value != null) {
            subtitle += " " + value;
        }

        return subtitle;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setCapabilities(List<String> capabilities) {
        // Null is stored as an empty list. Direct field assignment, as in
        // Destination$$Parcelable.read, can still leave capabilities null.
        this.capabilities = capabilities == null ? new ArrayList<>() : capabilities;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
