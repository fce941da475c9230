/*
 * Holds the User-Agent value "Android" for HTTP requests; its one instance has no state.
 */
package it.brivario.meet.config;

public final class HttpHeader {
    private HttpHeader() {
        // Empty
    }

    public static final HttpHeader INSTANCE = new HttpHeader();

    public static final String USER_AGENT = "Android";
}
