package unnamed;

/**
 * The protocol draft a handshake follows.
 */
public interface HandshakeDraft
{
}
