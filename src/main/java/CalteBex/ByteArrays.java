/*
 * Byte array helpers for response output.
 */
package CalteBex;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class ByteArrays {
    private ByteArrays() {
    }

    public static byte[] slice(byte[] bytes, int offset, int length) {
        return Arrays.copyOfRange(bytes, offset, offset + length);
    }

    public static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
