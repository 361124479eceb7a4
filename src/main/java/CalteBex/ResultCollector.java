/*
 * Collects the column names and rows of a result set, up to maxRows rows (0 for all).
 */
package CalteBex;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies a result set's column labels, then each row as an array of objects, into public lists
 * read after collect.
 */
public class ResultCollector {
    public final List<String> columns = new ArrayList<>();
    public final List<Object[]> rows = new ArrayList<>();
    private final int maxRows;

    public ResultCollector(int maxRows) {
        this.maxRows = maxRows;
    }

    public void collect(ResultSet rs, int limit) throws SQLException {
        int n = rs.getMetaData().getColumnCount();
        columns.clear();
        for (int i = 1; i <= n; i++) {
            columns.add(rs.getMetaData().getColumnLabel(i));
        }
        // A positive limit overrides maxRows; rows are never cleared, so the cap counts rows from
        // earlier calls, and it is tested before rs.next() so no extra row is consumed.
        int max = limit > 0 ? limit : maxRows;
        while ((max <= 0 || rows.size() < max) && rs.next()) {
            Object[] row = new Object[n];
            for (int i = 0; i < n; i++) {
                row[i] = rs.getObject(i + 1);
            }
            rows.add(row);
        }
    }
}
