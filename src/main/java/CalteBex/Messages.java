/*
 * The texts of the SQL parser's messages, with {n} marks filled from the arguments.
 */
package CalteBex;

public final class Messages {
    private Messages() {
    }

    public static String get(String text) {
        return text;
    }

    public static String format(String pattern, Object... args) {
        return StringUtils.format(get(pattern), args);
    }
}
