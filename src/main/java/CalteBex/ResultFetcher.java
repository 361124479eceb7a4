/*
 * Query variant with no setup and no result transform. execute prepares queryText at pageSize,
 * stores it in result, then fetches it with flags and limit.
 */
package CalteBex;

// 继承于查询，重写了一些方法
class ResultFetcher extends BaseQuery {
    @Override
    protected void setUp() throws Exception {}

    @Override
    protected ResultPage transform(ResultPage result) throws Exception {
        return result;
    }

    @Override
    public ResultPage execute() throws Exception {
        result = prepare(getConnection(), new QueryBuilder(queryText, pageSize, null, null));
        return getConnection().fetch(result, flags, limit);
    }
}
