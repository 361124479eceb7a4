/*
 * The text of a query to prepare, its page size, parameter values and options.
 */
package CalteBex;

public class QueryBuilder {
    public final String text;
    public final int pageSize;
    public final Object[] parameters;
    public final QueryOptions options;

    public QueryBuilder(String text, int pageSize, Object[] parameters, QueryOptions options) {
        this.text = text;
        this.pageSize = pageSize;
        this.parameters = parameters;
        this.options = options;
    }
}
