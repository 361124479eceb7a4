/*
 * Collects the table references of a FROM clause.
 */
package CalteBex;

public class FromClauseCollector {
    private final NodeList<TableReference> tables = new NodeList<>();

    public FromClauseCollector(ParseContext context) {
    }

    public void add(TableReference table) {
        tables.add(table);
    }

    public NodeList<TableReference> getTables() {
        return tables;
    }
}
