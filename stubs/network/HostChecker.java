// Stand-in for the network tools library's ping (not served): tells whether a host answers,
// with InetAddress.isReachable (ICMP echo, or a TCP probe where ICMP is not allowed).
package network;

import java.io.IOException;
import java.net.InetAddress;

public final class HostChecker {
    private final String host;
    private int timeoutMillis = 1000;
    private int times = 1;

    private HostChecker(String host) {
        this.host = host;
    }

    public static HostChecker forHost(String host) {
        return new HostChecker(host);
    }

    public HostChecker setTimeout(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    public HostChecker setTimes(int times) {
        this.times = times;
        return this;
    }

    /** Tries up to the given number of times, each waiting up to the timeout, until one answers. */
    public Result ping() throws IOException {
        InetAddress address = InetAddress.getByName(host);
        for (int i = 0; i < Math.max(1, times); i++) {
            if (address.isReachable(timeoutMillis)) {
                return new Result(true);
            }
        }
        return new Result(false);
    }

    public static final class Result {
        private final boolean reachable;

        private Result(boolean reachable) {
            this.reachable = reachable;
        }

        public boolean isReachable() {
            return reachable;
        }
    }
}
