/*
 * A typed value of an expression: its type and the value itself (text, number or null).
 */
package CalteBex;

public class ExprValue {
    private static final ExprValue NULL = new ExprValue(ValueType.NULL, null);
    private final ValueType type;
    private final Object value;

    public ExprValue(ValueType type, String value) {
        this.type = type;
        this.value = value;
    }

    /** A value of a java.sql.Types code; the format is for values read from text. */
    public ExprValue(int typeCode, Object value, String format) {
        this.type = ValueType.of(typeCode);
        this.value = value;
    }

    public static ExprValue nullValue() {
        return NULL;
    }

    public ValueType getType() {
        return type;
    }

    /** The value as text; whole doubles keep their ".0". Null gives the default. */
    public String asString(String defaultValue) {
        return value == null ? defaultValue : value.toString();
    }

    @Override
    public String toString() {
        return asString("NULL");
    }
}
