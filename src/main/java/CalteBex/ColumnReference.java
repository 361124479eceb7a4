/*
 * A reference to a column, qualified by its table or alias; in an UPDATE it also carries the
 * value assigned to the column.
 */
package CalteBex;

public class ColumnReference extends ColumnNode {
    private final String qualifier;
    private final Criteria assigned;

    public ColumnReference(String name) {
        this(null, name, null);
    }

    public ColumnReference(String qualifier, String name, Criteria assigned) {
        super(name, null, null);
        this.qualifier = qualifier;
        this.assigned = assigned;
    }

    public String getQualifier() {
        return qualifier;
    }

    public String getTable() {
        return qualifier;
    }

    public String getColumnName() {
        return getName();
    }

    /** The value an UPDATE assigns to the column, or null. */
    public Criteria getAssigned() {
        return assigned;
    }

    /** The column item's expression is the reference itself. */
    @Override
    public Criteria getExpression() {
        return this;
    }
}
