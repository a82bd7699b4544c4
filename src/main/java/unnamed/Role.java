/*
 * Marks whether an endpoint plays the client or the server side.
 */
package unnamed;

public enum Role
{
    CLIENT, 
    SERVER;
}
