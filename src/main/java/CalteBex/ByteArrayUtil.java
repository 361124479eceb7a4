/*
 * Byte array helpers.
 */
package CalteBex;

public final class ByteArrayUtil {
    private ByteArrayUtil() {
    }

    /** A copy of the array; null gives an empty array. */
    public static byte[] copy(byte[] bytes) {
        return bytes == null ? Constants.EMPTY_BYTES : bytes.clone();
    }
}
