package unnamed;

import java.net.InetSocketAddress;

/**
 * The view of a connection that handlers use: sending frames and reading the peer's and the
 * server's own addresses.
 */
public interface SocketConnection
{
    void sendFrame(Frame frame);
    
    InetSocketAddress getRemoteAddress();

    InetSocketAddress getLocalAddress();
}
