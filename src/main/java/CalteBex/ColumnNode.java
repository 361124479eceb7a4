/*
 * A column item of a select list, an OUTPUT clause or an UPDATE: its name, its alias and the
 * expression it stands for; * names all columns.
 */
package CalteBex;

public class ColumnNode extends Criteria {
    private final String name;
    private final String alias;
    private final Criteria expression;

    public ColumnNode(String name, String alias, Criteria expression) {
        this.name = name;
        this.alias = alias;
        this.expression = expression;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public boolean isAll() {
        return "*".equals(name);
    }

    public boolean isExpression() {
        return getExpression() != null;
    }

    public Criteria getExpression() {
        return expression;
    }

    @Override
    public boolean isConstant() {
        return expression != null && expression != this && expression.isConstant();
    }

    @Override
    public ExprValue evaluate() {
        return isConstant() ? expression.evaluate() : ExprValue.nullValue();
    }
}
