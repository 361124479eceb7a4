/*
 * A connection that prepares queries and fetches their rows.
 */
package CalteBex;

public interface Connector {
    ResultPage prepare(QueryBuilder query) throws Exception;

    ResultPage fetch(ResultPage page, int flags, int limit) throws Exception;
}
