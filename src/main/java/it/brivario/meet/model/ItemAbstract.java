package it.brivario.meet.model;

/**
 * Message$$Parcelable reads and writes id and itemId directly, so they stay non-private.
 */
public abstract class ItemAbstract implements ItemInterface {

    @u3.c_2("id") String id;
    @u3.c_2("item_id") long itemId;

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
