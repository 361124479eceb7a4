/*
 * The bytes of one chunk of an upload.
 */
package CalteBex;

public class UploadChunk {
    /**
     * Holds the shared empty array before any set and after clear, so length() is 0 in both cases.
     */
    private byte[] data = Constants.EMPTY_BYTES;

    public void set(byte[] source, int offset, int length) {
        data = ByteArrays.slice(source, offset, length);
    }

    public void clear() {
        data = Constants.EMPTY_BYTES;
    }

    public int length() {
        return data.length;
    }

    public byte[] getData() {
        return data;
    }
}
