/*
 * Parsers of the clauses statements share: table references (with a nested query, an alias and a
 * PIVOT / UNPIVOT), FROM lists, WHERE, OUTPUT, OPTION, column lists and expressions.
 */
package CalteBex;

/**
 * Static helpers only; each one reads from the shared SqlParser position and leaves it after the
 * clause it parsed.
 */
public final class SqlParsing {
    private SqlParsing() {
    }

    /** [[catalog.]schema.]table or (SELECT ...), then an optional alias and pivot. */
    public static TableReference parseTableReference(SqlParser parser, ParseOptions options) throws Exception {
        TableReference table;
        // A parenthesised source is parsed as a full SELECT with the caller's options.
        if (parser.current().is("(") ) {
            parser.next();
            SelectStatement query = new SelectStatement(parser, options);
            parser.expect(")");
            String alias = parseAlias(parser);
            // With no alias given, a nested query gets the alias "NESTED_QUERY".
            table = TableReference.builder(null, null, null).withQuery(query).withAlias(alias == null ? "NESTED_QUERY" : alias).build();
        } else {
            // Collects names separated by dots and stops at the first token that is not a name.
            NodeList<String> parts = new NodeList<>();
            while (SqlParser.isName(parser.current())) {
                parts.add(parser.next().value);
                if (!parser.current().is(".")) {
                    break;
                }
                parser.next();
            }
            int n = parts.size();
            // Counted from the end, the last part is the table, the one before it the schema and
            // the one before that the catalog; db.dbo.Orders gives catalog db, schema dbo, table
            // Orders. Any parts before those three are dropped, and with no parts all three are
            // null.
            table = TableReference.builder(n > 1 ? parts.get(n - 2) : null, n > 2 ? parts.get(n - 3) : null, n > 0 ? parts.get(n - 1) : null)
                .withAlias(parseAlias(parser)).build();
        }
        // A PIVOT or UNPIVOT is read after the alias and wraps the reference.
        if (parser.current().is("PIVOT") || parser.current().is("UNPIVOT")) {
            // Uses a fresh SelectContext, so ? numbering here does not continue the statement's.
            table = new PivotParser().parsePivotQuery(table, new SelectContext(), parser, parser);
        }
        return table;
    }

    private static String parseAlias(SqlParser parser) {
        // After AS any token's text is taken; without AS only a non-reserved name is, so in "FROM
        // t WHERE" the word WHERE is not taken as an alias.
        if (parser.current().is("AS")) {
            parser.next();
            return parser.next().value;
        }
        return SqlParser.isName(parser.current()) ? parser.next().value : null;
    }

    public static void parseFrom(ParseOptions options, FromClauseCollector collector, SqlParser parser) throws Exception {
        collector.add(parseTableReference(parser, options));
        // JOIN is reserved, so a table reference stops before it and this loop ends there unless a
        // comma follows.
        while (parser.current().is(",")) {
            parser.next();
            collector.add(parseTableReference(parser, options));
        }
    }

    public static Condition parseWhere(SqlParser parser, SqlStatement statement) throws QueryException {
        if (!parser.current().is("WHERE")) {
            return null;
        }
        parser.next();
        // Uses the statement as the context, so WHERE parameters continue the numbering of the
        // select list.
        Criteria where = parseExpression(parser, statement);
        // Anything the parser returns that is not a Condition is rejected, including null when
        // nothing parseable follows WHERE.
        if (!(where instanceof Condition)) {
            throw parser.error(Messages.format("Expected a condition after WHERE but found '{0}'.", parser.current().value));
        }
        return (Condition) where;
    }

    public static OutputClause parseOutput(SqlParser parser, SqlStatement statement) throws QueryException {
        if (!parser.current().is("OUTPUT")) {
            return null;
        }
        parser.next();
        // OUTPUT reuses the select-list grammar and the statement's parameter counter.
        return new OutputClause(SelectListParser.parse(parser, statement));
    }

    /** OPTION (hint, ...): each hint's text is kept on the statement. */
    public static void parseOptions(SqlStatement statement, SqlParser parser) throws QueryException {
        // OPTION (MAXDOP 1, RECOMPILE) gives the hints "MAXDOP 1" and "RECOMPILE"; tokens within a
        // hint are joined by single spaces, and OPTION () adds one empty hint.
        if (!parser.current().is("OPTION")) {
            return;
        }
        parser.next();
        parser.expect("(");
        StringBuilder hint = new StringBuilder();
        // The end-of-input check keeps the loop from running past the text; expect(")") then
        // reports the missing parenthesis.
        while (!parser.isEnd() && !parser.current().is(")")) {
            Token t = parser.next();
            if (t.is(",")) {
                statement.getHints().add(hint.toString());
                hint.setLength(0);
            } else {
                hint.append(hint.length() > 0 ? " " : "").append(t.value);
            }
        }
        parser.expect(")");
        statement.getHints().add(hint.toString());
    }

    public static NodeList<ColumnNode> parseColumnList(SqlParser parser, SqlStatement statement) throws QueryException {
        NodeList<ColumnNode> columns = new NodeList<>();
        do {
            if (!columns.isEmpty()) {
                parser.next();
            }
            Criteria column = parseExpression(parser, statement);
            // Each item must be a plain column reference; in (a, b + 1) the second item fails, and
            // the error names the token after it.
            if (!(column instanceof ColumnReference)) {
                throw parser.error(Messages.format("Expected a column name but found '{0}'.", parser.current().value));
            }
            columns.add((ColumnReference) column);
        } while (parser.current().is(","));
        return columns;
    }

    public static boolean isSelect(SqlParser parser) {
        return parser.current().is("SELECT");
    }

    public static SelectStatement parseSelect(SqlParser parser, ParseOptions options) throws Exception {
        return new SelectStatement(parser, options);
    }

    /**
     * Uses the statement as the SelectContext, so parameters follow its counter.
     */
    public static Criteria parseExpression(SqlParser parser, SqlStatement statement) throws QueryException {
        return SqlParser.parseExpression(parser, statement);
    }
}
