/*
 * Only two constants; FrameBuilder can switch a copied frame between them.
 */
package unnamed;

/**
 * Kinds of frame.
 */
public enum Opcode
{
    PING,
    PONG;
}
