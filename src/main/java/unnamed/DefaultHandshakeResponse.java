package unnamed;

/**
 * An answer to a handshake that adds nothing to it.
 */
public class DefaultHandshakeResponse implements HandshakeResponse
{
}
