/*
 * Stand-in for BigQuery's NativeQuery table function, registered in an H2 database: it runs the
 * SQL text it is given, turning CREATE TABLE x LIKE y into H2's
 * CREATE TABLE x AS SELECT * FROM y WITH NO DATA, and returns the update count as one row.
 */
package CalteBex;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.h2.tools.SimpleResultSet;

public final class NativeQuery {
    private static final Pattern LIKE = Pattern.compile("(?is)\\s*CREATE\\s+TABLE\\s+(.+?)\\s+LIKE\\s+(.+?)\\s*");

    private NativeQuery() {
    }

    /** Registers the function as NativeQuery in the database of the connection. */
    public static void register(Connection conn) throws SQLException {
        try (Statement st = conn.createStatement()) {
            st.execute("CREATE ALIAS IF NOT EXISTS NativeQuery FOR 'CalteBex.NativeQuery.run'");
        }
    }

    public static ResultSet run(Connection conn, String sql) throws SQLException {
        SimpleResultSet rs = new SimpleResultSet();
        rs.addColumn("AFFECTED", Types.INTEGER, 10, 0);
        // H2 first calls a table function with this URL only to learn its columns.
        if ("jdbc:columnlist:connection".equals(conn.getMetaData().getURL())) {
            return rs;
        }
        Matcher m = LIKE.matcher(sql);
        String text = m.matches() ? "CREATE TABLE " + m.group(1) + " AS SELECT * FROM " + m.group(2) + " WITH NO DATA" : sql;
        try (Statement st = conn.createStatement()) {
            rs.addRow(st.executeUpdate(text));
        }
        return rs;
    }
}
