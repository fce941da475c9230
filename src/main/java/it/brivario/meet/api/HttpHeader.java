/*
 * Names the custom request headers that ApiClient's interceptors read to set the cache max-age and
 * offline max-stale, in seconds.
 */
package it.brivario.meet.api;

public final class HttpHeader {

    public static final HttpHeader INSTANCE = new HttpHeader();

    private HttpHeader() {
    }

    public static final String MV_CACHE_MAX_AGE = "MV-Cache-Max-Age";
    public static final String MV_CACHE_MAX_STALE = "MV-Cache-Max-Stale";
}
