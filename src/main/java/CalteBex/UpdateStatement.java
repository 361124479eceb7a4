/*
 * Parses and represents an SQL UPDATE. The parsing constructor reads the target table, then
 * accepts one of two forms. The first is SET assignments, followed by optional OUTPUT, FROM, WHERE
 * and OPTION clauses. The second is a parenthesised column list fed by a SELECT. Both forms put
 * their targets in columns: assignments carry the assigned value inside each ColumnReference,
 * while the select form keeps the query in selectSource. accept walks table, columns, condition,
 * FROM tables and nested select for a visitor. clone deep-copies each part through copyFrom.
 */
package CalteBex;

/**
 * This is an &quot;UPDATE&quot; statement.
 */
public class UpdateStatement
        extends SqlStatement
{

    //
    // Private data
    //
    /** The data source. */
    private SelectStatement selectSource;
    /** The columns. */
    private NodeList<ColumnNode> columns;
    /** The where clause. */
    private Condition whereClause;
    /** The from tables. */
    private NodeList<TableReference> fromTables = new NodeList<TableReference>();
    /** The output (returning) clause. */
    private OutputClause outputClause;

    //
    // Constructors
    //

    /**
     * Constructor for use when cloning a statement to be appended.
     *
     * @param options Options for the statement.
     */
    public UpdateStatement(ParseOptions options)
        {
            // Builds an empty statement with only the default empty FROM list; clone fills it
            // afterwards through copyFrom.
            super(options);
        }

//------------------------------------------------------------------------
    /**
     * Get the output (returning) clause.
     *
     * @return  returns output clause.
     */
    public OutputClause getOutputClause()
    {
        // Set only by the SET-assignments path; the select form leaves it null.
        return this.outputClause;
    }

//------------------------------------------------------------------------
    /**
     * Create a new &quot;UPDATE&quot; statement.
     *
     * @param parser The T-SQL parser.
     * @param options Options for the statement.
     * @throws Exception Thrown if an error occurs parsing the DML.
     */
    public UpdateStatement(final SqlParser parser, ParseOptions options)
        throws Exception
        {
            super(options);

            //
            // UPDATE {table}
            parser.next();
            // The current token after this call decides the form: SET, an opening parenthesis, or
            // a syntax error.
            parseTableName(parser);
            Token token = parser.current();

            // SET ...
            if (token.is("SET"))
                {
                    parser.next();

                    // After SET, an opening parenthesis selects the column-list form instead of
                    // assignments.
                    if (parser.current().is(Token.OPEN_PAREN.value))
                        {
                            parseUpdateSelect(parser, options);
                        }

                    else
                        {
                            // {column}={value}, ...
                            parseAssignments(parser);

                            // OUTPUT clause
                            outputClause = SqlParsing.parseOutput(parser, this);

                            // FROM clause
                            if (parser.current().is("FROM"))
                                {
                                    // Consumes FROM; the collector gathers the table references,
                                    // which replace the empty default list.
                                    parser.next();
                                    FromClauseCollector clauseHandler = new FromClauseCollector(null);
                                    SqlParsing.parseFrom(options, clauseHandler, parser);

                                    fromTables = clauseHandler.getTables();
                                }

                            // WHERE clause
                            whereClause = SqlParsing.parseWhere(parser, this);

                            // OPTION clause
                            SqlParsing.parseOptions(this, parser);
                        }
                }

            // (columns) = SELECT ...
            else if (token.is(Token.OPEN_PAREN.value))
                {
                    // The column-list form may also follow the table directly, without SET.
                    parseUpdateSelect(parser, options);
                }

            else
                {
                    // Any other token, for example UPDATE t WHERE ..., is reported with that
                    // token's text.
                    throw parser.error(
                        Messages.format("Incorrect syntax near '{0}'.", token.value));
                }
        }

//------------------------------------------------------------------------
    /**
     * Parse update select.
     *
     * @param parser The T-SQL parser.
     * @param options   The TSQL options.
     *
     * @throws Exception    update select statement could not be parsed properly.
     */
    private void parseUpdateSelect(SqlParser parser, ParseOptions options)
        throws Exception
    {
        // Consumes the opening parenthesis; expect then requires the matching closing one.
        parser.next();
        this.columns = SqlParsing.parseColumnList(parser, this);
        parser.expect(Token.CLOSE_PAREN.value);

        // The '=' is optional, so both (a, b) = SELECT ... and (a, b) SELECT ... are accepted.
        if (parser.current().is("="))
            {
                parser.next();
            }

        if (SqlParsing.isSelect(parser))
            {
            this.selectSource = SqlParsing.parseSelect(parser, options);

            // Columns pair up by position. For example, (a, b) with SELECT x FROM s gives 2
            // against 1 and is rejected.
            if (selectSource.getColumns().size() != this.columns.size())
                {
                    throw parser.error(
                        Messages.format("SQL column count does not match."));
                }

            for (int i = 0; i < this.columns.size(); i++)
            {
                // A star on either side would break the one-to-one positional pairing, so it is
                // refused.
                if (this.columns.get(i).getName().equals("*") ||  this.selectSource.getColumns().get(i).getName().equals("*"))
                {
                    throw Errors.create(new ErrorInfo(ErrorCategory.STMT, "Column name '*' cannot be used for UPDATE-SELECT query."));
                }
            }
        }
    }

//------------------------------------------------------------------------
    @Override
    public void accept(AstVisitor visitor)
        throws Exception
    {
        // The statement is visited first, then its table, target columns, condition, FROM tables
        // and finally the nested select.
        visitor.visitStatement(this);

        visitor.visitTableName(this.qualifiedTableName);
        for (ColumnNode column: this.columns)
            {
                visitor.visitColumn(column);
            }

        visitor.visitCondition(this.whereClause);

        // Only this list is null-checked here; columns are iterated directly.
        if (this.fromTables != null)
            {
                for (TableReference table : this.fromTables)
                {
                    visitor.visitTable(table);
                }
            }

        if (this.selectSource != null)
        {
            this.selectSource.accept(visitor);
        }
    }

//------------------------------------------------------------------------
    @Override
    public NodeList<ColumnNode> getColumns()
    {
            // Falls back to the inherited columns when neither parsing path has set them.
            if (this.columns != null)
            {
                return this.columns;
            }
            else
            {
                return super.getColumns();
            }
    }

//------------------------------------------------------------------------
    @Override
    public void setColumns(final NodeList<ColumnNode> columns)
        {
            this.columns = columns;
        }

//------------------------------------------------------------------------
    @Override
    public Condition getWhereClause()
        {
            return this.whereClause;
        }

//------------------------------------------------------------------------
    @Override
    public void setWhereClause(final Condition whereClause)
        {
            this.whereClause = whereClause;
        }

//------------------------------------------------------------------------
    /**
     * Adds a filter to the where clause, joined with AND.
     *
     * @param filter the filter to add
     */
    @Override
    public void addWhereCondition(final Condition filter)
        {
            // Example: with WHERE a = 1, adding b = 2 yields BinaryCriteria(a = 1 AND b = 2);
            // with no WHERE, the filter becomes the whole condition.
            if (this.whereClause == null)
                {
                    this.whereClause = filter;
                }

            else
                {
                    this.whereClause = new BinaryCriteria(this.whereClause,
                                                        LogicalOperator.And, filter);
                }
        }
//------------------------------------------------------------------------
    /**
     * @return  the selectSource
     */
    public SelectStatement getSelectSource()
    {
        return this.selectSource;
    }

//------------------------------------------------------------------------
    /**
     * @return  the fromTables
     */
    public NodeList<TableReference> getFromTables()
    {
        return this.fromTables;
    }

//------------------------------------------------------------------------
    /**
     * @param fromTables the fromTables to set
     */
    public void setFromTables(final NodeList<TableReference> fromTables)
    {
        this.fromTables = fromTables;
    }

//------------------------------------------------------------------------
    @Override
    public Object clone()
    {
        // The options-only constructor does no parsing, so the clone starts empty and copyFrom
        // supplies every field.
        UpdateStatement newUpdateStatement = new UpdateStatement(null);
        newUpdateStatement.copyFrom(this);
        return newUpdateStatement;
    }

//------------------------------------------------------------------------
    /**
     * Helper for clone method.
     * @param source to clone from.
     */
    @Override
    protected void copyFrom(SqlStatement source)
    {
        // The base class copies its own fields, including the table names, before the
        // UPDATE-specific parts.
        super.copyFrom(source);

        UpdateStatement sourceUpdate = (UpdateStatement)source;

        // Deep copy (mutable).
        this.selectSource = (sourceUpdate.selectSource == null ? null
                :(SelectStatement)sourceUpdate.selectSource.clone());
        // Each mutable part is cloned, so later edits to the clone's columns or condition leave
        // the source untouched.
        this.columns = (sourceUpdate.columns == null ? null
            : (NodeList<ColumnNode>)sourceUpdate.columns.clone());
        this.whereClause = (sourceUpdate.whereClause == null ? null
            : (Condition)sourceUpdate.whereClause.clone());
        // Copied without a null check, unlike the other fields.
        this.fromTables = (NodeList<TableReference>)sourceUpdate.fromTables.clone();
        this.outputClause =
                (sourceUpdate.outputClause == null ? null
                        : (OutputClause)sourceUpdate.outputClause.clone());
    }

//------------------------------------------------------------------------
    /**
     * Parse the full table name for the statement.
     *
     * @param parser The T-SQL parser.
     * @throws Exception if parse fails or table not found.
     */
    private void parseTableName(SqlParser parser)
        throws Exception
    {
        //
        // The table reference
        //
        final TableReference table =
            SqlParsing.parseTableReference(parser, options);

        // An UPDATE with nothing after it yields an empty name, which is reported as a premature
        // end.
        if (StringUtils.isNullOrEmpty(table.getName()))
            {
                throw parser.error(
                    Messages.format("Expected table name but statement ended "
                            + "prematurely."));
            }

        // Keeps the bare table name and, separately, the text built from database, schema and
        // name.
        this.tableName = table.getName();

        //
        // Build the qualified table name.
        //
        this.qualifiedTableName = TableReference.qualifiedName(table.getDatabase(), table.getSchema(),
                    this.tableName).getText();
    }

//------------------------------------------------------------------------
    /**
     * Parse assignments collection.
     * @param parser The parser to use.
     * @throws Exception If parsing fails.
     */
    private void parseAssignments(SqlParser parser)
        throws Exception
    {
        // Replaces any previous list; each loop pass appends one assignment in source order.
        this.columns = new NodeList<ColumnNode>();

        for (;;)
            {
                final Token startToken = parser.current();
                // The whole a = expr is read as one expression, so the assignment arrives as a
                // comparison node.
                final Criteria assignment = SqlParsing.parseExpression(parser, this);

                // The left side must be a plain column; for example, 1 = a or a function call is
                // rejected using the token that began it.
                if ((!(assignment instanceof Comparison))
                    || !(((Comparison)assignment).getLeft() instanceof ColumnReference))
                {
                    throw parser.error(Messages.format("Expected column=value "
                            + "expression but found '{0}'.", startToken.value));
                }

                // Other comparisons, such as a > 1, are rejected using their operator text.
                if (((Comparison)assignment).getOperator() != Operator.EQUAL)
                {
                    throw parser.error(
                        Messages.format("Expected '=' but found '{0}'.",
                            ((Comparison)assignment).getOperatorText()));
                }

                final Comparison boolAssignment = (Comparison)assignment;

                // Copy the column, taking the assigned value from the right-hand side.
                final ColumnReference column =
                        (ColumnReference)boolAssignment.getLeft();

                // Example: SET t.a = b + 1 yields a ColumnReference with qualifier t, name a and
                // value b + 1.
                final ColumnReference assignedColumn =
                    new ColumnReference(
                        column.getQualifier(), column.getName(),
                        boolAssignment.getRight());

                this.columns.add(assignedColumn);

                // A comma means another assignment follows.
                if (parser.current().is(","))
                {
                    parser.next();
                }
                else
                {
                    // Any token other than a comma ends the list; the caller then looks for
                    // OUTPUT, FROM and WHERE.
                    break ;
                }
            }
    }
}
