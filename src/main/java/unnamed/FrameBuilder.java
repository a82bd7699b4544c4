/*
 * Takes the opcode and the payload reference from another frame once, at construction; after that
 * only the opcode can be replaced, and later opcode changes on the source frame are not seen here.
 */
package unnamed;

/**
 * A frame made from another one, whose opcode can be changed.
 */
public final class FrameBuilder implements Frame
{
    private Opcode opcode;
    private final byte[] payload;

    public FrameBuilder(final Frame frame)
    {
        this.opcode = frame.getOpcode();
        this.payload = frame.getPayload();
    }

    public void setOpcode(final Opcode opcode)
    {
        this.opcode = opcode;
    }

    @Override
    public Opcode getOpcode()
    {
        return opcode;
    }

    @Override
    public byte[] getPayload()
    {
        return payload;
    }
}
