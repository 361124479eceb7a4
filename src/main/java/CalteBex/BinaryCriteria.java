/*
 * Two conditions joined by AND or OR.
 */
package CalteBex;

public class BinaryCriteria extends Condition {
    private final Criteria left;
    private final LogicalOperator operator;
    private final Criteria right;

    public BinaryCriteria(Criteria left, LogicalOperator operator, Criteria right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public Criteria getLeft() {
        return left;
    }

    public LogicalOperator getOperator() {
        return operator;
    }

    public Criteria getRight() {
        return right;
    }
}
