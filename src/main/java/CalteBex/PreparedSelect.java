/*
 * A select prepared on the connection, with the SQL text and the options it was prepared with.
 */
package CalteBex;

public class PreparedSelect extends ResultPage {
    public final String sql;
    public final QueryOptions options;

    public PreparedSelect(java.sql.PreparedStatement statement, String sql, QueryOptions options) {
        super(statement);
        this.sql = sql;
        this.options = options;
    }
}
