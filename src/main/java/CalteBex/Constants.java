/*
 * Shared constant values.
 */
package CalteBex;

public final class Constants {
    public static final byte[] EMPTY_BYTES = new byte[0];

    private Constants() {
    }
}
