package it.brivario.meet.utility.ui.search;

/**
 * A callback that receives the search text as a String when a search is performed.
 */
public interface SearchFieldInterface {
    void doSearch(String text);
}
