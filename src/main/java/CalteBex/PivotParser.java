/*
 * Parses a PIVOT or UNPIVOT clause from a token stream and returns a copy of the source table
 * reference that carries a PivotClause. parsePivotQuery drives the steps in order: the operation
 * keyword, an opening parenthesis, the expressions before FOR, the column names, the IN list, a
 * closing parenthesis and an optional alias. The IN list is read as grouped tuples when more than
 * one column is named, otherwise as one flat list. Each value parser appends one alias per IN
 * entry to a list the caller passes in, and PivotClause turns bare column names in the values into
 * string literals.
 */
package CalteBex;

public class PivotParser {

	/**
	 * Keeps the full lists but passes only the first aggregate, pivot column and value group to
	 * PivotInfo, so each list is expected to hold at least one element.
	 */
	static class PivotClause extends PivotInfo {

		private final NodeList<ColumnNode> aggregates;
		private final NodeList<ColumnNode> pivotColumns;
		private final NodeList<Criteria[]> pivotValues;
		private final NodeList<String> aliases;
		private final String alias;

		public PivotClause(
			PivotType operation,
			NodeList<ColumnNode> aggregates,
			NodeList<ColumnNode> pivotColumns,
			NodeList<Criteria[]> pivotValues,
			NodeList<String> aliases,
			String sourceName,
			String alias
		) {
			super(operation, aggregates.get(0), pivotColumns.get(0),
				pivotValues.get(0), sourceName);
			this.aggregates = aggregates;
			this.pivotColumns = pivotColumns;
			// wrapStringLiterals runs after the super call and changes the existing arrays in
			// place, not the list itself.
			this.pivotValues = wrapStringLiterals(pivotValues);
			this.aliases = aliases;
			this.alias = alias;
		}

		/**
		 * Replaces each ColumnReference inside every value group with a STRING literal of that name, so
		 * IN (East, West) compares against the text East and West instead of column references;
		 * null groups are skipped and the same list is returned.
		 */
		private NodeList<Criteria[]> wrapStringLiterals(NodeList<Criteria[]> pivotValues) {
			for (int i = 0; i < pivotValues.size(); i++) {
				Criteria[] vals = pivotValues.get(i);
				if (vals != null) {
					for (int j = 0; j < vals.length; j++) {
						if (vals[j] instanceof ColumnReference) {
							ColumnReference column = (ColumnReference) vals[j];
							vals[j] = new ValueExpression(new ExprValue(ValueType.STRING, column.getName()));
						}
					}
				}
			}
			return pivotValues;
		}
	}

	/**
	 * Parses the expression list before FOR; if the select-list parser took FOR as the alias of
	 * the last expression, the consumed text is parsed again without it from a fresh Tokenizer,
	 * which leaves the main stream already past FOR.
	 */
	private static NodeList<ColumnNode> parseAggregates(ParseContext clauseVisitor, Tokenizer tokens)
		throws Exception {
		int pStart = tokens.getPosition();
		NodeList<ColumnNode> aggregates =
			SelectListParser.parse(tokens, clauseVisitor);
		// Example: for the consumed text "SUM(amount) FOR", the last three characters are cut,
		// leaving "SUM(amount) " to be parsed again.
		if (StringUtils.equalsIgnoreCase(aggregates.get(aggregates.size() - 1).getAlias(), "FOR")) {
			int pEnd = tokens.getPosition();
			String newClause = tokens.getText().substring(pStart, pEnd).trim();
			String clauseWithoutFor =
				newClause.substring(0, newClause.length() - "FOR".length());
			aggregates = SelectListParser.parse(new Tokenizer(clauseWithoutFor),
				clauseVisitor);
		} else {
			tokens.expect("FOR");
		}
		return aggregates;
	}

	/**
	 * Reads comma-separated identifiers, optionally in parentheses, and stops before ')' or IN;
	 * for "(region, year) IN" it returns region and year. The closing parenthesis is required only
	 * when an opening one was read.
	 */
	private static NodeList<ColumnNode> parseColumnNames(Tokenizer tokens, SqlParser naming)
		throws Exception {
		NodeList<ColumnNode> columns = new NodeList<>();
		boolean parens = false;
		if (tokens.peek().is(Token.OPEN_PAREN.value)) {
			tokens.next();
			parens = true;
		}
		while (!tokens.isEnd()) {
			Token colToken = tokens.next();
			columns.add(new ColumnReference(naming.getIdentifier(colToken)));
			Token next = tokens.peek();
			if (next.is(",")) {
				tokens.next();
				continue;
			} else if (next.is(Token.CLOSE_PAREN.value)) {
				break;
			} else if (next.is("IN")) {
				break;
			}
		}
		if (parens) {
			tokens.expect(Token.CLOSE_PAREN.value);
		}
		return columns;
	}

	/**
	 * Each IN entry may be a parenthesized tuple; it becomes one Criteria array plus one alias
	 * appended to aliases, so both lists grow in step.
	 */
	private NodeList<Criteria[]> parsePivotValues(
		ParseContext clauseVisitor,
		Tokenizer tokens,
		NodeList<String> aliases, SqlParser naming)
		throws Exception {
		tokens.expect("IN");
		tokens.expect(Token.OPEN_PAREN.value);
		NodeList<Criteria[]> pivotValues = new NodeList<>();
		while (!tokens.isEnd()) {
			boolean parens = false;
			if (tokens.peek().is(Token.OPEN_PAREN.value)) {
				tokens.next();
				parens = true;
			}
			NodeList<Criteria> crits = new NodeList<>();
			NodeList<Token> startTokens = new NodeList<>();
			while (!tokens.isEnd()) {
				// Only the first token of each expression is recorded, so an expression such as a
				// + 1 adds only a to a generated alias.
				startTokens.add(tokens.peek());
				// clauseVisitor must be a SelectContext here, or the cast throws.
				Criteria criteria =
					SqlParser.parseExpression(tokens, (SelectContext) clauseVisitor);
				if (criteria == null) {
					throw Errors.create(
						new ErrorInfo(ErrorCategory.STMT, "Invalid expression."));
				}
				crits.add(criteria);
				if (tokens.peek().is(",")) {
					tokens.next();
				} else {
					break;
				}
			}
			if (parens) {
				tokens.expect(Token.CLOSE_PAREN.value);
			}
			pivotValues.add(
				crits.toArray(new Criteria[crits.size()]));
			Token nextToken = tokens.peek();
			String name = "";
			// Any token other than ',' or ')' after an entry is read as its alias, with AS
			// optional; otherwise the alias joins the recorded tokens with underscores, so the
			// entry (1, 2) gets 1_2.
			if (!(nextToken.is(",")
				|| nextToken.is(Token.CLOSE_PAREN.value))) {
				if (nextToken.is("AS")) {
					tokens.next();
				}
				Token next = tokens.next();
				name = naming.getIdentifier(next);
			} else {
				name = joinWithUnderscore(startTokens);
			}
			aliases.add(name);
			if (tokens.peek().is(",")) {
				tokens.next();
				continue;
			}
			break;
		}
		// Closes the IN list; parsePivotQuery then expects one more ')' to close the whole clause.
		tokens.expect(Token.CLOSE_PAREN.value);
		return pivotValues;
	}

	/**
	 * Collects every expression in the IN list into a single Criteria array, so the returned list
	 * always holds exactly one element; IN (q1, q2 AS second) gives [q1, q2] with the aliases q1
	 * and second.
	 */
	private NodeList<Criteria[]> parseUnpivotValues(
		ParseContext clauseVisitor,
		Tokenizer tokens,
		NodeList<String> aliases, SqlParser naming)
		throws Exception {
		tokens.expect("IN");
		tokens.expect(Token.OPEN_PAREN.value);
		NodeList<Criteria[]> pivotValues = new NodeList<>();
		NodeList<Criteria> crits = new NodeList<>();
		while (!tokens.isEnd()) {
			Token startToken = tokens.peek();
			Criteria criteria = SqlParser.parseExpression(tokens, (SelectContext) clauseVisitor);
			if (criteria == null) {
				throw Errors.create(
					new ErrorInfo(ErrorCategory.STMT, "Invalid expression."));
			}
			crits.add(criteria);
			String name = "";
			Token nextToken = tokens.peek();
			if (!(nextToken.is(",")
				|| nextToken.is(Token.CLOSE_PAREN.value))) {
				if (nextToken.is("AS")) {
					tokens.next();
				}
				name = naming.getIdentifier(tokens.next());
			} else {
				// Without an explicit alias, the raw value of the expression's first token is
				// used, and naming.getIdentifier is not applied.
				name = startToken.value;
			}
			aliases.add(name);
			if (tokens.peek().is(",")) {
				tokens.next();
				continue;
			}
			break;
		}
		pivotValues.add(crits.toArray(new Criteria[crits.size()]));
		tokens.expect(Token.CLOSE_PAREN.value);
		return pivotValues;
	}

	/**
	 * Parses a PIVOT or UNPIVOT clause.
	 */
	public TableReference parsePivotQuery(
		TableReference source,
		ParseContext clauseVisitor,
		Tokenizer tokens, SqlParser naming)
		throws Exception {
		Token operationToken = tokens.next();
		// Any keyword other than PIVOT is taken as UNPIVOT, so the tokens must start at the
		// operation keyword.
		PivotType operation =
			operationToken
				.is("PIVOT") ? PivotType.PIVOT : PivotType.UNPIVOT;
		tokens.expect(Token.OPEN_PAREN.value);
		NodeList<ColumnNode> aggregates =
			parseAggregates(clauseVisitor, tokens);
		NodeList<ColumnNode> pivotColumns =
			parseColumnNames(tokens, naming);
		NodeList<Criteria[]> pivotValues = null;
		NodeList<String> aliases = new NodeList<>();
		// The branch depends on how many columns were named, not on the operation: FOR region IN
		// ('E', 'W') names one column and goes through parseUnpivotValues.
		if (pivotColumns.size() > 1) {
			pivotValues = parsePivotValues(
				clauseVisitor, tokens, aliases, naming);
		} else {
			pivotValues = parseUnpivotValues(
				clauseVisitor, tokens, aliases, naming);
		}
		tokens.expect(Token.CLOSE_PAREN.value);
		String sourceName = getSourceName(source);
		String alias = parseOptionalAlias(tokens, naming);
		PivotClause pivot = new PivotClause(operation, aggregates,
			pivotColumns, pivotValues, aliases, sourceName, alias);
		// Keeps the source's schema, catalog, table, query, parameters and options, clears
		// condition and join, and sets the pivot alias, which may be null.
		return TableReference
			.builder(
				source.getSchema(), source.getCatalog(), source.getTable())
			.withCondition(null)
			.withAlias(alias).withQuery(source.getQuery())
			.withParameters(source.getParameters()).withOptions(source.getOptions())
			.withJoin(null)
			.withPivot(pivot).build();
	}

	/**
	 * The name of the table to be pivoted; empty for a nested query.
	 */
	protected String getSourceName(TableReference source) {
		return StringUtils.isEqual(source.getAlias(),
			"NESTED_QUERY", true)
			? "" : source.getAlias();
	}

	protected String parseOptionalAlias(
		Tokenizer tokens,
		SqlParser naming)
		throws Exception {
		Token token = tokens.peek();
		String alias = null;
		// AS or a name that is not a keyword is consumed as the alias; otherwise the alias stays
		// null and the stream untouched.
		if (token.is("AS") || SqlParser.isName(token)) {
			tokens.next();
			alias = naming.getIdentifier(token);
		}
		return alias;
	}

	/**
	 * For pivot, join the alias as separated with "_".
	 */
	protected String joinWithUnderscore(NodeList<Token> tokens) {
		StringBuilder string = new StringBuilder();
		// The separator goes in only before the second and later tokens, so a, b, c gives a_b_c
		// and an empty list gives an empty string.
		boolean sep = false;
		for (Token token : tokens) {
			if (sep) {
				string.append("_");
			}
			string.append(getTokenValue(token));
			sep = true;
		}
		return string.toString();
	}

	/**
	 * Get the value to be added to pivot column alias for token.
	 */
	protected String getTokenValue(Token token) {
		return token.value;
	}
}
