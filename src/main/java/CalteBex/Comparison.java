/*
 * left operator right, such as a = 1 or name LIKE 'a%' with an optional ESCAPE character.
 */
package CalteBex;

public class Comparison extends Condition {
    private final Criteria left;
    private final Operator operator;
    private final Criteria right;
    private String escape;

    public Comparison(Criteria left, Operator operator, Criteria right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public Criteria getLeft() {
        return left;
    }

    public Criteria getRight() {
        return right;
    }

    public Operator getOperator() {
        return operator;
    }

    public String getOperatorText() {
        return operator.toString();
    }

    /** The name of the column on the left, or null when the left is not a column. */
    public String getColumnName() {
        return left instanceof ColumnReference ? ((ColumnReference) left).getColumnName() : null;
    }

    public String getEscape() {
        return escape;
    }

    public void setEscape(String escape) {
        this.escape = escape;
    }
}
