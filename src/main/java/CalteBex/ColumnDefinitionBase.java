/*
 * Base of the dialects' column definition builders: quotes identifiers and passes the quoted name
 * through the dialect's name formatter (unchanged by default).
 */
package CalteBex;

public abstract class ColumnDefinitionBase {
    /** Formats a quoted column name for the dialect. */
    public interface Quoter {
        String format(String name);
    }

    protected Quoter quoter = name -> name;

    public abstract String buildColumnDef(ColumnSpec column) throws Exception;

    /** Wraps the name in the quote characters, doubling a closing quote inside it. */
    protected String quote(String name, String open, String close) {
        return open + name.replace(close, close + close) + close;
    }
}
