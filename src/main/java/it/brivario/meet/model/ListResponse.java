package it.brivario.meet.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * One page of a page-numbered list. T is the element type the caller binds.
 */
public final class ListResponse<T> {
    @SerializedName("results")
    List<T> results;
    @SerializedName("total_pages")
    int totalPages;
    @SerializedName("total_results")
    int totalResults;

    public List<T> getResults() {
        return results;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public int getTotalResults() {
        return totalResults;
    }
}
