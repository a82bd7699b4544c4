/*
 * Each callback also receives the connection, so one handler can serve several connections.
 */
package unnamed;

/**
 * Events of a socket connection that a handler receives.
 */
public interface HandlerProtocol
{
    void onHandshake(SocketConnection connection, Handshake handshake);

    void onFrame(SocketConnection connection, Frame frame);
}
