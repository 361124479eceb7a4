/*
 * An expression in parentheses.
 */
package CalteBex;

/**
 * Wraps one expression in parentheses: it is constant exactly when the inner expression is, and
 * evaluating it returns the inner value unchanged.
 */
public class GroupCriteria extends Condition {
    private final Criteria inner;

    public GroupCriteria(Criteria inner) {
        this.inner = inner;
    }

    public Criteria getInner() {
        return inner;
    }

    @Override
    public boolean isConstant() {
        return inner.isConstant();
    }

    @Override
    public ExprValue evaluate() {
        return inner.evaluate();
    }
}
