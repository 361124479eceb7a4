/*
 * Base of the SQL expression tree: literals, column references, operators, comparisons and
 * conditions. A constant node evaluates to a value; getValue gives that value.
 */
package CalteBex;

public abstract class Criteria implements Cloneable {
    public boolean isConstant() {
        return false;
    }

    public ExprValue evaluate() {
        return ExprValue.nullValue();
    }

    public ExprValue getValue() {
        return evaluate();
    }

    protected void attachChild(Criteria child) {
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
