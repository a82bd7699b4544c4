/*
 * Checked exception with only a message and no cause attached.
 */
package unnamed;

/**
 * A handshake that cannot be answered.
 */
public class InvalidHandshakeException extends Exception
{
    public InvalidHandshakeException(final String message)
    {
        super(message);
    }
}
