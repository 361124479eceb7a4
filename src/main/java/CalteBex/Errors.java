/*
 * The error factory: builds a ConnectorException from an error code, an optional category and a
 * message pattern whose {n} marks take the arguments.
 */
package CalteBex;

public final class Errors {
    private Errors() {
    }

    public static ConnectorException create(int code, String pattern, Object... args) {
        return new ConnectorException(String.valueOf(code), StringUtils.format(pattern, args));
    }

    public static ConnectorException create(int code, ErrorCategory category, String pattern, Object... args) {
        return new ConnectorException(code + ":" + category, StringUtils.format(pattern, args));
    }
}
