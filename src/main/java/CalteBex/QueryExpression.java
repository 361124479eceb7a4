/*
 * A subquery used as an expression: (SELECT ...).
 */
package CalteBex;

public class QueryExpression extends Criteria {
    private final SelectStatement query;

    public QueryExpression(SelectStatement query) {
        this.query = query;
    }

    public SelectStatement getQuery() {
        return query;
    }
}
