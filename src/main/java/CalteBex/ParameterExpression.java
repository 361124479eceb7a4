/*
 * A statement parameter, ? or @name, whose value is bound before the statement runs.
 */
package CalteBex;

public class ParameterExpression extends Criteria {
    private final String name;
    private ExprValue bound = ExprValue.nullValue();

    public ParameterExpression(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void bind(ExprValue value) {
        bound = value;
    }

    @Override
    public ExprValue evaluate() {
        return bound;
    }
}
