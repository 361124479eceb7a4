/*
 * Value types for the fields of a JSON request.
 */
package CalteBex;

public final class ScimConstants {
    public static final int STRING = 0;

    private ScimConstants() {
    }
}
