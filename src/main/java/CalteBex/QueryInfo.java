/*
 * A statement's SQL text, its parameter values and the kind of operation it performs.
 */
package CalteBex;

public class QueryInfo {
    public final String sql;
    public final Object[] parameters;
    public final Action action;

    public QueryInfo(String sql, Object[] parameters, Action action) {
        this.sql = sql;
        this.parameters = parameters;
        this.action = action;
    }
}
