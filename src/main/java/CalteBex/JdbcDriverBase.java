/*
 * Base of the JDBC driver adapters: opens the connection named by the settings (url, user,
 * password), runs statements, prepares selects and pages, and gives the driver's features,
 * reserved words and type list, which the adapters override.
 */
package CalteBex;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Vector;

public abstract class JdbcDriverBase implements Connector {
    protected final ConnectionSettings connection;
    protected Connection jdbcConnection;
    protected DriverFeatures features;

    protected JdbcDriverBase(ConnectionSettings connection) {
        this.connection = connection;
    }

    public abstract String getProductName();

    /** Opens the connection and initializes the driver. */
    public void open() throws Exception {
        initialize(true);
    }

    protected void initialize(boolean forQuery) throws Exception {
        jdbcConnection = DriverManager.getConnection(connection.getProperty("url"),
            connection.getProperty("user", ""), connection.getProperty("password", ""));
        features = createFeatures();
    }

    private Connection connected() throws Exception {
        if (jdbcConnection == null) {
            initialize(true);
        }
        return jdbcConnection;
    }

    protected DriverFeatures createFeatures() {
        return new DriverFeatures();
    }

    public WordSet getReservedWords() {
        return new WordList();
    }

    protected Vector getTypeInfo2() throws SQLException {
        return new Vector();
    }

    /** Strips the quotes or brackets around an identifier. */
    protected String normalizeIdentifier(String name) {
        if (name != null && name.length() > 1 && "\"`[".indexOf(name.charAt(0)) >= 0) {
            return name.substring(1, name.length() - 1);
        }
        return name;
    }

    /** The quoted catalog, schema and table, those that are set, joined with dots. */
    protected String getQualifiedName(TableReference table) {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[] {table.getCatalog(), table.getSchema(), table.getTable()}) {
            if (!StringUtils.isNullOrEmpty(part)) {
                sb.append(sb.length() > 0 ? "." : "").append('"').append(part.replace("\"", "\"\"")).append('"');
            }
        }
        return sb.toString();
    }

    protected void log(int level, String format, Object[] args) {
        System.err.println(getProductName() + " [" + level + "] " + StringUtils.format(format, args));
    }

    /** Runs a statement; rows it returns go to the collector when one is given. */
    public void execute(SqlCommand command, ResultCollector collector, int limit) throws Exception {
        try (PreparedStatement st = bind(connected().prepareStatement(command.query.sql), command.query.parameters)) {
            st.setQueryTimeout(command.timeout);
            if (st.execute() && collector != null) {
                collector.collect(st.getResultSet(), limit);
            }
        }
    }

    public PreparedSelect prepareSelect(SelectQuery query, TableReference table, QueryOptions options) throws Exception {
        String sql = "SELECT " + query.columns + " FROM " + getQualifiedName(table)
            + (StringUtils.isNullOrEmpty(query.where) ? "" : " WHERE " + query.where);
        return new PreparedSelect(bind(connected().prepareStatement(sql), query.parameters), sql, options);
    }

    /** Copies a table's structure into a new table; adapters that support it override this. */
    public TableReference createTempTable(TableReference sourceTable, TableReference targetTable, boolean withDefaultData, QueryOptions options) throws Exception {
        throw new SQLFeatureNotSupportedException("Temporary tables are not supported by " + getProductName());
    }

    @Override
    public ResultPage prepare(QueryBuilder query) throws Exception {
        PreparedStatement st = bind(connected().prepareStatement(query.text), query.parameters);
        st.setFetchSize(query.pageSize);
        return new ResultPage(st);
    }

    @Override
    public ResultPage fetch(ResultPage page, int flags, int limit) throws Exception {
        page.collect(page.statement.executeQuery(), limit);
        return page;
    }

    private static PreparedStatement bind(PreparedStatement st, Object[] parameters) throws SQLException {
        for (int i = 0; parameters != null && i < parameters.length; i++) {
            st.setObject(i + 1, parameters[i]);
        }
        return st;
    }
}
