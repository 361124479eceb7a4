/*
 * Options of a select: whether clauses are emulated by the driver and the fetch mode.
 */
package CalteBex;

public class QueryOptions {
    public boolean emulateClauses = true;
    public int fetchMode;

    public QueryOptions copy() {
        QueryOptions o = new QueryOptions();
        o.emulateClauses = emulateClauses;
        o.fetchMode = fetchMode;
        return o;
    }
}
