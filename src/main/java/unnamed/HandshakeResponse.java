package unnamed;

/**
 * The answer to a handshake.
 */
public interface HandshakeResponse
{
}
