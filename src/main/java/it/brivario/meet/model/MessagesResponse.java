/*
 * Maps one page of a paged JSON reply, with its results, page count and cursor.
 */
package it.brivario.meet.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Message names a type parameter, not a class, so results take the caller's type argument.
 */
public final class MessagesResponse<Message> {
    @SerializedName("results")
    List<Message> results;
    @SerializedName("total_pages")
    Integer totalPages;
    @SerializedName("cursor")
    String cursor;

    public String getCursor() {
        return cursor;
    }
    public List<Message> getResults() {
        return results;
    }
}
