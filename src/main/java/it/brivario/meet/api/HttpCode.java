/*
 * Holds HTTP status codes as int constants that callers compare with response codes. The private
 * constructor leaves INSTANCE as the only instance of the class.
 */
package it.brivario.meet.api;

public final class HttpCode {

    public static final HttpCode INSTANCE = new HttpCode();

    private HttpCode() {
    }

    public static final int SUCCESS = 200;
    public static final int MALFORMED_REQUEST = 400;
    public static final int UNAUTHORIZED = 401;
    public static final int FORBIDDEN = 403;
    public static final int NOT_FOUND = 404;
    public static final int UPGRADE_REQUIRED = 426;
    public static final int FAILED_DEPENDENCY = 424;
    public static final int NOT_IMPLEMENTED = 501;
}
