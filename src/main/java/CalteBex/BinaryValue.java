/*
 * Wraps a raw byte array as a message payload and keeps one flag in bit 0x1 of the inherited
 * flags. encodeBytes serialises the bytes, sets the type and delegates to Message; decodeBytes
 * reverses this.
 */
package CalteBex;

class BinaryValue extends Message
{
	private byte[] data;
	
	BinaryValue()
	{
		super();
		data = null;
	}
	
    public void setData(byte[] bytes)
    {
        data = bytes;
    }

    public byte[] getData()
    {
        return data;
    }

    public boolean hasFlag()
    {
        // Masking with 0x1 leaves only 0 or 1, so comparing with 1 tests exactly that bit.
        return (getFlags() & 0x1) == 1;
    }

    public void setFlag()
    {
        setFlags(getFlags() | 0x1);
    }

    @Override
	public byte[] encodeBytes()
    {
        DataBuffer buffer = new DataBuffer();
        buffer.writeBytes(data);
        // The type and payload are set before super.encodeBytes, so the base encoding sees both.
        setType(6);
        setPayload(buffer.toByteArray());
        return super.encodeBytes();
    }

    @Override
	public void decodeBytes(byte[] bytes)
    {
    	super.decodeBytes(bytes);
        DataBuffer buffer = new DataBuffer(getPayload());
        data = buffer.readBytes();
    }
}
