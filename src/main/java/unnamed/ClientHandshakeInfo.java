package unnamed;

/**
 * What the client asked for in its handshake.
 */
public interface ClientHandshakeInfo
{
}
