/*
 * A query run through a Connector: setUp, prepare the query text at the page size, fetch up to the
 * limit, then transform the page.
 */
package CalteBex;

abstract class BaseQuery {
    protected Connector connection;
    protected String queryText;
    protected int pageSize;
    protected int flags;
    protected int limit;
    protected ResultPage result;

    protected Connector getConnection() {
        return connection;
    }

    protected ResultPage prepare(Connector connector, QueryBuilder query) throws Exception {
        return connector.prepare(query);
    }

    protected abstract void setUp() throws Exception;

    protected abstract ResultPage transform(ResultPage result) throws Exception;

    public ResultPage execute() throws Exception {
        setUp();
        result = prepare(getConnection(), new QueryBuilder(queryText, pageSize, null, null));
        return transform(getConnection().fetch(result, flags, limit));
    }
}
