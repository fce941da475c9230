// Stand-in for the network tools library's port scan (not served): a TCP connect to the port,
// waiting up to the timeout; the port is listed when the connection is accepted.
package network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public final class PortChecker {
    private final String host;
    private int port;
    private int timeoutMillis = 1000;

    private PortChecker(String host) {
        this.host = host;
    }

    public static PortChecker forHost(String host) {
        return new PortChecker(host);
    }

    /** TCP is the only method here. */
    public PortChecker useTcp() {
        return this;
    }

    public PortChecker setPort(int port) {
        this.port = port;
        return this;
    }

    public PortChecker setTimeout(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    /** The open ports among those asked for. */
    public List<Integer> scan() throws IOException {
        InetAddress address = InetAddress.getByName(host);
        List<Integer> open = new ArrayList<>();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(address, port), timeoutMillis);
            open.add(port);
        } catch (IOException closed) {
            // refused or timed out: the port is not open
        }
        return open;
    }
}
