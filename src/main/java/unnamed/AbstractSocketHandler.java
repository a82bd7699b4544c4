package unnamed;

import java.net.InetSocketAddress;

/**
 * Default handler that answers pings with pongs and ignores every other event.
 */
public abstract class AbstractSocketHandler implements HandlerProtocol
{
    public void onPong(final SocketConnection connection, final Frame frame) {
    }
    
    public void onPing(final SocketConnection connection, final Frame frame) {
        // The pong is built from the ping frame, with only the opcode changed.
        final FrameBuilder frameBuilder = new FrameBuilder(frame);
        frameBuilder.setOpcode(Opcode.PONG);
        connection.sendFrame(frameBuilder);
    }
    
    public void onHandshakeResponse(final SocketConnection connection, final Handshake handshake, final ClientHandshakeInfo clientHandshakeInfo) {
    }
    
    public HandshakeResponse createHandshakeResponse(final SocketConnection connection, final HandshakeDraft handshakeDraft, final Handshake handshake) {
        // Each handshake gets a new default response.
        return new DefaultHandshakeResponse();
    }

    @Override
    public void onHandshake(SocketConnection connection, Handshake handshake) {

    }

    @Override
    public void onFrame(SocketConnection connection, Frame frame) {

    }

    /**
     * Throws InvalidHandshakeException when the connection has no local address.
     */
    public String getCrossDomainPolicy(final SocketConnection connection) throws InvalidHandshakeException {
        final InetSocketAddress localAddress = connection.getLocalAddress();
        if (localAddress == null) {
            throw new InvalidHandshakeException("socket not bound");
        }
        // Lets any domain connect, but only to this server's port. The string ends with a
        // NUL character that marks the end of the policy.
        return new StringBuffer(90).append("<cross-domain-policy><allow-access-from domain=\"*\" to-ports=\"").append(localAddress.getPort()).append("\" /></cross-domain-policy>").append('\0').toString();
    }
}
