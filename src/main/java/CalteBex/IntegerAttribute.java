/*
 * Attribute that holds one int, serialized through DataBuffer with type code 8.
 */
package CalteBex;

class IntegerAttribute extends Message {
    private int value = 0;

    public void setValue(int i) {
        this.value = i;
    }

    public int getValue() {
        return this.value;
    }

    @Override
    public byte[] encodeBytes() {
        DataBuffer encoder = new DataBuffer();
        encoder.writeInt(this.value);
        setType(8);
        setPayload(encoder.toByteArray());
        return super.encodeBytes();
    }

    @Override
    public void decodeBytes(byte[] bytes) {
        // The base decode must run first, because it supplies the encoded payload read here.
        super.decodeBytes(bytes);
        DataBuffer decoder = new DataBuffer(getPayload());
        this.value = decoder.readInt();
    }
}
