/*
 * Contract for list items exposing a string id and a numeric item id.
 */
package it.brivario.meet.model;

public interface ItemInterface {

    String getId();
    long getItemId();
    void setId(final String id);
    void setItemId(final long itemId);
}
