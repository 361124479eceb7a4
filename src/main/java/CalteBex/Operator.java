/*
 * Comparison operators, written as in SQL.
 */
package CalteBex;

public enum Operator {
    EQUAL("="),
    NOT_EQUAL("<>"),
    BIGGER(">"),
    BIGGER_EQUAL(">="),
    SMALLER("<"),
    SMALLER_EQUAL("<="),
    LIKE("LIKE"),
    IN("IN");

    private final String symbol;

    Operator(String symbol) {
        this.symbol = symbol;
    }

    /** The operator written as in SQL; != reads as NOT_EQUAL. */
    public static Operator fromSymbol(String text) {
        for (Operator op : values()) {
            if (op.symbol.equalsIgnoreCase(text)) {
                return op;
            }
        }
        return "!=".equals(text) ? NOT_EQUAL : null;
    }

    @Override
    public String toString() {
        return symbol;
    }
}
