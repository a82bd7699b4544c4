package unnamed;

/**
 * The handshake a peer sent.
 */
public interface Handshake
{
}
