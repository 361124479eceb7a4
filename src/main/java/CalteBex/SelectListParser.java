/*
 * Parses a comma-separated list of column items: expressions with an optional alias, AS optional.
 * A plain column keeps its reference as the item; another expression is named by its alias or
 * else by its text.
 */
package CalteBex;

public final class SelectListParser {
    private SelectListParser() {
    }

    public static NodeList<ColumnNode> parse(Tokenizer tokens, ParseContext context) throws QueryException {
        SelectContext select = context instanceof SelectContext ? (SelectContext) context : new SelectContext();
        NodeList<ColumnNode> columns = new NodeList<>();
        do {
            if (!columns.isEmpty()) {
                tokens.next();
            }
            int start = tokens.getPosition();
            Criteria expression = SqlParser.parseExpression(tokens, select);
            if (expression == null) {
                throw tokens.error(Messages.format("Incorrect syntax near '{0}'.", tokens.peek().value));
            }
            String text = tokens.getText().substring(start, tokens.getPosition()).trim();
            String alias = null;
            if (tokens.peek().is("AS")) {
                tokens.next();
                alias = tokens.next().value;
            } else if (SqlParser.isName(tokens.peek())) {
                alias = tokens.next().value;
            }
            columns.add(expression instanceof ColumnReference && alias == null ? (ColumnReference) expression
                : new ColumnNode(alias != null ? alias : text, alias, expression));
        } while (tokens.peek().is(","));
        return columns;
    }
}
