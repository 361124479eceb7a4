/*
 * Base of the parsed statements: the target table's name and qualified name, the columns, the
 * WHERE condition and the OPTION hints; it also numbers the statement's ? parameters.
 */
package CalteBex;

public abstract class SqlStatement extends SelectContext {
    protected ParseOptions options;
    protected String tableName;
    protected String qualifiedTableName;
    private NodeList<ColumnNode> columns = new NodeList<>();
    private Condition whereClause;
    private NodeList<String> hints = new NodeList<>();

    protected SqlStatement(ParseOptions options) {
        this.options = options;
    }

    public String getTableName() {
        return tableName;
    }

    public String getQualifiedTableName() {
        return qualifiedTableName;
    }

    public NodeList<ColumnNode> getColumns() {
        return columns;
    }

    public void setColumns(NodeList<ColumnNode> columns) {
        this.columns = columns;
    }

    public Condition getWhereClause() {
        return whereClause;
    }

    public void setWhereClause(Condition whereClause) {
        this.whereClause = whereClause;
    }

    /** Adds a filter to the where clause, joined with AND. */
    public void addWhereCondition(Condition filter) {
        whereClause = whereClause == null ? filter : new BinaryCriteria(whereClause, LogicalOperator.And, filter);
    }

    public NodeList<String> getHints() {
        return hints;
    }

    public abstract void accept(AstVisitor visitor) throws Exception;

    @Override
    public abstract Object clone();

    protected void copyFrom(SqlStatement source) {
        options = source.options;
        tableName = source.tableName;
        qualifiedTableName = source.qualifiedTableName;
        columns = (NodeList<ColumnNode>) source.columns.clone();
        whereClause = source.whereClause == null ? null : (Condition) source.whereClause.clone();
        hints = (NodeList<String>) source.hints.clone();
    }
}
