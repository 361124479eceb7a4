/*
 * A column name with the expression of its value, as in an INSERT or UPDATE.
 */
package CalteBex;

public class ColumnValue {
    private final String columnName;
    private final Criteria expression;

    public ColumnValue(String columnName, Criteria expression) {
        this.columnName = columnName;
        this.expression = expression;
    }

    public String getColumnName() {
        return columnName;
    }

    public Criteria getExpression() {
        return expression;
    }
}
