/*
 * What a PIVOT or UNPIVOT clause does: the operation, the aggregate, the FOR column, the IN values
 * and the name of the table it applies to.
 */
package CalteBex;

public class PivotInfo {
    private final PivotType operation;
    private final ColumnNode aggregate;
    private final ColumnNode column;
    private final Criteria[] values;
    private final String sourceName;

    public PivotInfo(PivotType operation, ColumnNode aggregate, ColumnNode column, Criteria[] values, String sourceName) {
        this.operation = operation;
        this.aggregate = aggregate;
        this.column = column;
        this.values = values;
        this.sourceName = sourceName;
    }

    public PivotType getOperation() {
        return operation;
    }

    public ColumnNode getAggregate() {
        return aggregate;
    }

    public ColumnNode getColumn() {
        return column;
    }

    public Criteria[] getValues() {
        return values;
    }

    public String getSourceName() {
        return sourceName;
    }
}
