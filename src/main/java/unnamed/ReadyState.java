/*
 * Five connection states, declared from not yet connected to closed.
 */
package unnamed;

public enum ReadyState
{
    NOT_YET_CONNECTED, 
    CONNECTING, 
    OPEN, 
    CLOSING, 
    CLOSED;
}
