/*
 * The OUTPUT clause of a statement: the columns it returns.
 */
package CalteBex;

public class OutputClause implements Cloneable {
    private NodeList<ColumnNode> columns;

    public OutputClause(NodeList<ColumnNode> columns) {
        this.columns = columns;
    }

    public NodeList<ColumnNode> getColumns() {
        return columns;
    }

    @Override
    public Object clone() {
        return new OutputClause((NodeList<ColumnNode>) columns.clone());
    }
}
