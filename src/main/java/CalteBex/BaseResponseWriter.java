/*
 * Base of the response writers: prepareResponse reads the request's settings before the first
 * record, and writeRecords writes one row. The column options default to every column of the row,
 * written under its own name without formatting.
 */
package CalteBex;

import java.util.Hashtable;
import java.util.Vector;

public abstract class BaseResponseWriter {
    protected boolean useDefaultColumns = false;
    protected boolean rawNames = true;
    protected Hashtable columnFilter = new Hashtable();

    public void prepareResponse(HttpContext context) throws ConnectorException {
    }

    public abstract void writeRecords(HttpContext context, Item row) throws ConnectorException;

    protected Vector defaultColumns() {
        return new Vector();
    }

    protected String tablePrefix(String column) {
        return "";
    }

    /** The data type given to the column, if any. */
    protected String aliasOf(String column) {
        return null;
    }

    protected String formatValue(String value, String dataType) {
        return value;
    }
}
