/*
 * Read-only view of one frame: its kind and its raw payload bytes.
 */
package unnamed;

/**
 * One frame of a socket connection: its opcode and its payload.
 */
public interface Frame
{
    Opcode getOpcode();

    byte[] getPayload();
}
