/*
 * Stores the string id and numeric item id that ItemInterface asks for, read from the JSON keys
 * "id" and "item_id", for subclasses such as Message to inherit.
 */
package it.brivario.meet.model;

import com.google.gson.annotations.SerializedName;

public abstract class ItemAbstract implements ItemInterface {

    @SerializedName("id") String id;
    @SerializedName("item_id") long itemId;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public long getItemId() {
        return itemId;
    }

    @Override
    public void setId(final String id) {
        this.id = id;
    }

    @Override
    public void setItemId(final long itemId) {
        this.itemId = itemId;
    }
}
