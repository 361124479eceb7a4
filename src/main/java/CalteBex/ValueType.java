/*
 * Types of expression values, with their java.sql.Types codes.
 */
package CalteBex;

public enum ValueType {
    NULL(0),
    STRING(12),
    INTEGER(4),
    DOUBLE(8),
    BOOLEAN(16),
    DATE(91),
    DATETIME(93);

    public final int code;

    ValueType(int code) {
        this.code = code;
    }

    /** The type of a java.sql.Types code; codes without a type of their own are STRING. */
    public static ValueType of(int code) {
        for (ValueType t : values()) {
            if (t.code == code) {
                return t;
            }
        }
        return STRING;
    }
}
