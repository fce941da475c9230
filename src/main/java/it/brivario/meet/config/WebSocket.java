package it.brivario.meet.config;

public final class WebSocket {
    private WebSocket() {
        // Empty
    }

    public static final WebSocket INSTANCE = new WebSocket();

    public static final String PROTOCOL = "wss://";
    /**
     * This holds only the path. It starts with a slash so it can follow a host name directly.
     */
    public static final String URL = "/ws/mastermeet/v1";
}
