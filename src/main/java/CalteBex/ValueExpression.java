/*
 * A literal value: a string, a number or NULL.
 */
package CalteBex;

public class ValueExpression extends Criteria {
    private ExprValue value;

    public ValueExpression(ExprValue value) {
        this.value = value;
    }

    @Override
    public boolean isConstant() {
        return true;
    }

    @Override
    public ExprValue evaluate() {
        return value;
    }

    public void setValue(ExprValue value) {
        this.value = value;
    }

    /** The value's java.sql.Types code. */
    public int getDataType() {
        return value.getType().code;
    }
}
