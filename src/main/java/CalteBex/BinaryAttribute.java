/*
 * Named binary attribute with a type code, which can be built from hex text. getDecodedBytes turns
 * GUID- and Sid-named values into text through the converter and leaves the stored bytes
 * untouched.
 */
package CalteBex;

public class BinaryAttribute extends AttributeBase {
    private int typeCode;
    private String name;
    private byte[] bytes;
    private String originalValue = null;
    private Converter converter;

    public BinaryAttribute() {
        this("", "", 0);
    }

    public BinaryAttribute(String name, String hexValue, int typeCode) {
        this(name, ByteStrings.fromHex(hexValue), typeCode);
        // Set after delegation, so the hex text is kept alongside its decoded bytes.
        this.originalValue = hexValue;
    }

    public BinaryAttribute(String name, byte[] entry, int typeCode) {
        this(null, name, entry, typeCode);
    }

    public BinaryAttribute(Converter converter, String name, byte[] entry, int typeCode) {
        this.converter = converter;
        this.typeCode = typeCode;
        this.name = name;
        this.bytes = entry;
    }

    public int getTypeCode() {
        return this.typeCode;
    }

    public String getName() {
        return this.name;
    }

    public byte[] getBytes() {
        return this.bytes;
    }

    public byte[] getDecodedBytes() {
        return this.decodeBinary(this.getBytes());
    }

    public String getOriginalValue() {
        return this.originalValue;
    }

    public void setBytes(byte[] entry) {
        this.bytes = entry;
        // Cleared because the old hex text no longer matches the new bytes.
        this.originalValue = null;
    }

    public void setConverter(Converter value) {
        this.converter = value;
    }

    private byte[] decodeBinary(byte[] bytes) {
        byte[] value = bytes;
        try {
            // Conversion needs a converter, a non-blank name and non-empty bytes. Without them, or
            // on any exception, the input bytes are returned as is.
            if (this.converter != null && !ByteStrings.isBlank(this.name) && bytes != null && bytes.length > 0) {
                if (this.converter.isGuid() && this.name.endsWith("GUID")) {
                    value = this.converter.convert(ByteStrings.toGuid(bytes));
                } else if (this.converter.isSid() && this.name.endsWith("Sid") && bytes.length >= 8) {
                    // SID: revision, sub-authority count, 6-byte authority, then 4-byte sub-authorities
                    int skip = 0;
                    // The revision byte prints in decimal, and the next byte sets how many 4-byte
                    // groups follow. For example, a count of 2 needs 16 bytes and yields
                    // S-rev-authority-group-group.
                    String sid = "S" + "-" + bytes[skip++];
                    byte numElements = bytes[skip++];
                    sid = sid + "-" + ByteStrings.toHex(bytes, skip, 6);
                    skip = skip + 6;

                    for (int i = 0; i < numElements; ++i) {
                        sid = sid + "-" + ByteStrings.toHexFixed(bytes, skip, 4);
                        skip += 4;
                    }

                    value = this.converter.convert(sid);
                }
            }
        } catch (Exception e) {
        }

        return value;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String getCharset() {
        // Converter version 3 or above forces UTF8; otherwise the base charset applies.
        return this.converter != null && this.converter.getVersion() >= 3 ? "UTF8" : super.getCharset();
    }
}
