/*
 * The error factory: builds the QueryException for an error code, an optional category and a
 * message pattern whose {n} marks take the arguments.
 */
package CalteBex;

public final class Errors {
    private Errors() {
    }

    public static QueryException create(int code, String pattern, Object... args) {
        return new QueryException(String.valueOf(code), StringUtils.format(pattern, args));
    }

    public static QueryException create(int code, ErrorCategory category, String pattern, Object... args) {
        return new QueryException(code + ":" + category, StringUtils.format(pattern, args));
    }

    public static QueryException create(ErrorInfo info) {
        return new QueryException(info.category.name(), info.message);
    }

    /** An error about the given subject, such as a list of columns. */
    public static QueryException create(String pattern, String subject, Object[] args) {
        return new QueryException(subject, StringUtils.format(pattern, args));
    }
}
