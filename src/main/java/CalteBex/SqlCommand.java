/*
 * A statement to run, with its timeout in seconds.
 */
package CalteBex;

public class SqlCommand {
    public final QueryInfo query;
    public final int timeout;

    public SqlCommand(QueryInfo query, int timeout) {
        this.query = query;
        this.timeout = timeout;
    }
}
