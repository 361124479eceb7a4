/*
 * A typed message and attribute base: a type code, flag bits and a payload. encodeBytes writes
 * them as type, flags and a length-prefixed payload; decodeBytes reads them back.
 */
package CalteBex;

class Message {
    private int type;
    private int flags;
    private byte[] payload = Constants.EMPTY_BYTES;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = ByteArrayUtil.copy(payload);
    }

    public byte[] encodeBytes() {
        DataBuffer buffer = new DataBuffer();
        buffer.writeNumber(type);
        buffer.writeNumber(flags);
        buffer.writeBytes(payload);
        return buffer.toByteArray();
    }

    public void decodeBytes(byte[] bytes) {
        DataBuffer buffer = new DataBuffer(bytes);
        type = (int) buffer.readNumber();
        flags = (int) buffer.readNumber();
        payload = buffer.readBytes();
    }
}
