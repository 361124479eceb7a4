/*
 * Builds a comma-separated list of column names from an UpdateStatement's columns.
 */
package CalteBex;

public class ColumnListBuilder {
    // 收集全列项以及未指定表的表达式列，用逗号连接
    public String buildColumnList(SqlStatement statement) throws ConnectorException {
        StringBuffer buf = new StringBuffer(200);
        // Any other statement type yields an empty string.
        if (statement instanceof UpdateStatement) {
            for (ColumnNode column : ((UpdateStatement)statement).getColumns()) {
                boolean includeColumn = false;
                if (column.isAll()) {
                    includeColumn = true;
                } else if (column.isExpression()) {
                    ColumnReference field = (ColumnReference)column.getExpression();
                    // Columns that are neither "all" nor expressions are left out. For example, x
                    // (all), y (an expression with no table) and t.z give "x,y".
                    if (field == null || field.getTable() == null) {
                        includeColumn = true;
                    }
                }

                if (includeColumn) {
                    if (buf.length() > 0) {
                        buf.append(",");
                    }

                    buf.append(column.getName());
                }
            }
        }

        return buf.toString();
    }
}
