/*
 * Attribute that holds one int, serialized through BinaryCodec with type code 8.
 */
package CalteBex;

class IntegerAttribute extends BaseAttribute {
    private int value = 0;

    public void setValue(int i) {
        this.value = i;
    }

    public int getValue() {
        return this.value;
    }

    @Override
    public byte[] encode() {
        BinaryCodec encoder = new BinaryCodec();
        encoder.writeInt(this.value);
        setTypeCode(8);
        setEncoded(encoder.toBytes());
        return super.encode();
    }

    @Override
    public void decode(byte[] bytes) {
        // The base decode must run first, because it supplies the encoded payload read here.
        super.decode(bytes);
        BinaryCodec decoder = new BinaryCodec(getEncoded());
        this.value = decoder.readInt();
    }
}
