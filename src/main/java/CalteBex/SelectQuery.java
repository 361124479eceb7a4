/*
 * A select over one table: its select list, and an optional WHERE text with ? parameters.
 */
package CalteBex;

public class SelectQuery {
    public final String columns;
    public final String where;
    public final Object[] parameters;

    public SelectQuery(String columns, String where, Object... parameters) {
        this.columns = columns;
        this.where = where;
        this.parameters = parameters;
    }
}
