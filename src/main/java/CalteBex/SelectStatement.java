/*
 * A parsed SELECT: its column list, FROM tables and WHERE condition.
 */
package CalteBex;

public class SelectStatement extends SqlStatement {
    /**
     * Starts empty, so a SELECT without FROM still visits and clones an empty table list.
     */
    private NodeList<TableReference> fromTables = new NodeList<>();

    public SelectStatement(ParseOptions options) {
        super(options);
    }

    /**
     * Parses in a fixed order: the SELECT keyword, the list, an optional FROM and an optional
     * WHERE. It stops at the first token it does not own. Subqueries from SqlParser arrive with
     * null options.
     */
    public SelectStatement(SqlParser parser, ParseOptions options) throws QueryException {
        super(options);
        parser.expect("SELECT");
        // Passing this gives the list and the WHERE one shared counter; for SELECT ?, a FROM t
        // WHERE b = ? the list gets @p1 and the condition @p2.
        setColumns(SelectListParser.parse(parser, this));
        if (parser.current().is("FROM")) {
            parser.next();
            FromClauseCollector collector = new FromClauseCollector(this);
            try {
                SqlParsing.parseFrom(options, collector, parser);
            } catch (QueryException e) {
                // A QueryException passes through unchanged; any other failure is rewrapped by the
                // parser with its message or class name.
                throw e;
            } catch (Exception e) {
                throw parser.error(StringUtils.getMessage(e));
            }
            // The collected tables replace the empty list only after the whole FROM list has
            // parsed without error.
            fromTables = collector.getTables();
        }
        // parseWhere gives null when there is no WHERE, so the where clause may stay null.
        setWhereClause(SqlParsing.parseWhere(parser, this));
    }

    public NodeList<TableReference> getFromTables() {
        return fromTables;
    }

    /**
     * Visits in this order: the statement, each column, the WHERE condition (even when null) and
     * then each FROM table.
     */
    @Override
    public void accept(AstVisitor visitor) throws Exception {
        visitor.visitStatement(this);
        for (ColumnNode column : getColumns()) {
            visitor.visitColumn(column);
        }
        visitor.visitCondition(getWhereClause());
        for (TableReference table : fromTables) {
            visitor.visitTable(table);
        }
    }

    @Override
    public Object clone() {
        // Built with the non-parsing constructor and filled by copyFrom; the copy then gets a
        // clone of the table list rather than the original's reference.
        SelectStatement copy = new SelectStatement(options);
        copy.copyFrom(this);
        copy.fromTables = (NodeList<TableReference>) fromTables.clone();
        return copy;
    }
}
