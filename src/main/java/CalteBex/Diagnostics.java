/*
 * Describes an exception for an error message.
 */
package CalteBex;

public final class Diagnostics {
    private Diagnostics() {
    }

    public static String describe(Exception e) {
        return e.getClass().getSimpleName() + ": " + StringUtils.getMessage(e);
    }
}
