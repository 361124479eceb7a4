/*
 * Streams rows into an HTTP response as comma- or tab-separated text. prepareResponse runs first:
 * it picks the separator, sets a Content-Disposition file name and reads the rss-exclusion and
 * column-name parameters. Each writeRecords call adds one row to the buffer and flushes it at
 * once. The first call also fixes selectedColumns and writes the header. That shared list sets
 * both the header cells and the value order of every later row.
 */
package CalteBex;

import java.util.Vector;

public class CsvResponseWriter extends BaseResponseWriter {
    /**
     * Starts as a comma. prepareResponse overwrites it with a comma or a tab before any text is
     * built.
     */
    private char separator = ',';
    private StringBuffer buffer = new StringBuffer();
    private boolean excludeRss = false;
    /**
     * Null until the first writeRecords call. Its being null triggers header output, and its order
     * drives buildRow for every row.
     */
    private Vector selectedColumns = null;
    private String lineEnd = "\r\n";
    private int rowCount = 0;
    private Vector headerNames;

    /**
     * A column is kept when its name parses, it is not an rss-namespace column while excludeRss is
     * on, and the filter is empty, names it or holds "*". Kept names go to selectedColumns in
     * source order, so row values line up with header cells.
     */
    private String buildHeader(Item row) throws ConnectorException {
        StringBuilder header = new StringBuilder();
        if (headerNames == null && useDefaultColumns) {
            headerNames = defaultColumns();
        } else if (headerNames == null) {
            headerNames = row.findNames("*");
        }

        int idx = 0;
        boolean first = true;
        int n = headerNames.size();
        while (n > idx) {
            String name = (String) headerNames.elementAt(idx);
            ColumnInfo colInfo = RequestParams.parseColumn(name);
            if (colInfo != null && (colInfo.namespace == null || !colInfo.namespace.equals("rss") || !this.excludeRss)
                    && (columnFilter.size() <= 0 || columnFilter.containsKey(colInfo.name) || columnFilter.containsKey("*"))) {
                if (!first) {
                    header.append(this.separator);
                } else {
                    first = false;
                }

                this.selectedColumns.add(name);
                appendColumn(header, colInfo, this.selectedColumns.size() - 1);
            }

            ++idx;
        }

        header.append(this.lineEnd);
        return header.toString();
    }

    private void appendColumn(StringBuilder sb, ColumnInfo ci, int idx) {
        String newCol = ci.name;
        if (!this.rawNames) {
            newCol = StringUtils.qualify(tablePrefix(ci.name), newCol);
        }

        // Only the first header cell is affected: a name that is exactly "ID" or starts with "ID_"
        // is lowercased whole. For example, "ID_Key" becomes "id_key", so the output never starts
        // with uppercase "ID".
        if (idx == 0 && (newCol.equals("ID") || newCol.startsWith("ID_"))) {
            newCol = newCol.toLowerCase();
        }

        sb.append(quoteField(newCol));
    }

    private String buildRow(Item row) throws ConnectorException {
        StringBuilder buf = new StringBuilder();
        int n = selectedColumns.size();

        for (int idx = 0; idx < n; ++idx) {
            if (idx != 0) {
                buf.append(this.separator);
            }

            buf.append(this.columnValue(row, (String) selectedColumns.elementAt(idx)));
        }

        return buf.toString();
    }

    /**
     * Multi-valued cells are space-joined first. Formatting by the alias type runs only when both
     * the type and the value are non-blank, and the result is then quoted.
     */
    private String columnValue(Item row, String col) throws ConnectorException {
        String dataType = this.aliasOf(col);
        String colValue = joinWords(row.getValues(col, true));
        if (!RequestParams.isBlank(dataType) && !RequestParams.isBlank(colValue)) {
            colValue = formatValue(colValue, dataType);
        }
        colValue = quoteField(colValue);

        return colValue;
    }

    /**
     * Quotes the field only when it contains the separator or a double quote; inner quotes are
     * doubled and CR and LF are dropped. For example, a"b becomes "a""b", x,y becomes "x,y", and
     * plain text is unchanged.
     */
    private String quoteField(String field) {
        String quoted = "";
        boolean sepAdded = false;
        boolean quoteInside = false;
        if (field.indexOf(this.separator) != -1) {
            sepAdded = true;
        }
        if (field.indexOf('"') != -1) {
            quoteInside = true;
        }
        if (sepAdded || quoteInside) {
            quoted = quoted + "\"";
        }
        for (int idx = 0; idx < field.length(); ++idx) {
            char c = field.charAt(idx);
            if (c == '"') {
                quoted = quoted + "\"\"";
            } else if (c != '\r' && c != '\n') {
                quoted = quoted + c;
            }
        }
        if (sepAdded || quoteInside) {
            quoted = quoted + "\"";
        }
        return quoted;
    }

    @Override
    public void writeRecords(HttpContext context, Item rows) throws ConnectorException {
        // Rows are separated, not terminated. The header already ends with lineEnd, so the first
        // row adds nothing and later rows prepend one.
        if (this.rowCount != 0) {
            this.buffer.append(this.lineEnd);
        }
        if (this.selectedColumns == null) {
            this.selectedColumns = new Vector();
            this.buffer.append(buildHeader(rows));
        }
        this.buffer.append(buildRow(rows));
        rowCount++;
        flushOutput(context);
    }

    protected void flushOutput(HttpContext context) throws ConnectorException {
        try {
            byte[] bytes = ByteArrays.toBytes(this.buffer.toString());
            if (context.outputStream != null) {
                context.outputStream.write(bytes);
                context.outputStream.flush();
            }

            // The buffer is reset even when there is no output stream, which discards the text. A
            // failing write skips the reset and is rethrown as ConnectorException.
            this.buffer = new StringBuffer();
        } catch (Exception e) {
            throw new ConnectorException("rsb:console_repsonse", "Unable to write csv/tsv to the response." + "The write failed because of the following error." + Diagnostics.describe(e));
        }
    }

    /**
     * Drops control characters (below 0x20, and DEL), backslash-escapes quotes and backslashes,
     * then wraps the name in quotes. For example, my"file.csv becomes "my\"file.csv".
     */
    private static String dispositionFileName(String name) {
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < name.length(); ++idx) {
            char c = name.charAt(idx);
            if (c < 0x20 || c == 0x7f) {
                continue;
            }
            if (c == '"' || c == '\\') {
                sb.append('\\');
            }
            sb.append(c);
        }
        return "\"" + sb.toString() + "\"";
    }

    /**
     * Null gives an empty string and a single element is returned as is. Several elements are
     * joined with single spaces, so [a, b] gives "a b".
     */
    private String joinWords(Vector parts) {
        String joined = "";
        if (parts != null) {
            if (parts.size() == 1) {
                joined = (String) parts.elementAt(0);
            } else {
                for (int idx = 0; idx < parts.size(); ++idx) {
                    if (idx != 0) {
                        joined = joined + " ";
                    }

                    joined = joined + parts.elementAt(idx);
                }
            }
        }

        return joined;
    }

    @Override
    public void prepareResponse(HttpContext context) throws ConnectorException {
        super.prepareResponse(context);
        String format = context.request.format;
        if (RequestParams.hasParam("ex_non_rss", context.request)) {
            this.excludeRss = true;
        }

        String filename = null;
        String title = null;
        if (RequestParams.hasParam("filename", context.request)) {
            String qs = context.request.queryString;
            // Skips the key and one following character. The value runs to the next tab or to the
            // end of the query string.
            int beg = qs.indexOf("filename") + "filename".length() + 1;
            int end = qs.indexOf('\t', beg);
            if (end > beg) {
                filename = qs.substring(beg, end);
            } else {
                filename = qs.substring(beg);
            }
        } else {
            // Without a filename parameter, a present rss:title names the file with a .csv or .tsv
            // suffix. Otherwise rssbus.csv or rssbus.tsv is used, and any format other than
            // exactly "csv" is written tab-separated.
            title = context.getSettings().getValue("rss:title");
        }
        if (format.equals("csv")) {
            String fname = "rssbus.csv";
            if (filename != null) {
                fname = filename;
            } else if (title != null) {
                fname = title + ".csv";
            }
            if (context.getAttribute("_httpheaders") != null) {
                context.getAttribute("_httpheaders").setHeader("Content-Disposition", "attachment; filename=" + dispositionFileName(fname));
            }
            this.separator = ',';
        } else {
            String fname = "rssbus.tsv";
            if (filename != null) {
                fname = filename;
            } else if (title != null) {
                fname = title + ".tsv";
            }
            if (context.getAttribute("_httpheaders") != null) {
                context.getAttribute("_httpheaders").setHeader("Content-Disposition", "attachment; filename=" + dispositionFileName(fname));
            }
            this.separator = '\t';
        }
        String columnnames = null;
        if (RequestParams.hasParam("columnnames", context.request)) {
            String qs = context.request.queryString;
            // Skips the key and one character, then reads up to the next tab or the end. The
            // comma-separated names are stored lowercased in headerNames.
            int beg = qs.indexOf("columnnames") + "columnnames".length() + 1;
            int end = qs.indexOf('\t', beg);
            if (end > beg) {
                columnnames = qs.substring(beg, end);
            } else {
                columnnames = qs.substring(beg);
            }
        }
        if (!StringUtils.isEmpty(columnnames)) {
            this.headerNames = new Vector();
            String[] names = StringUtils.split(columnnames, true, ',');
            for (String name: names) {
                this.headerNames.add(name.toLowerCase());
            }
        }
    }
}
