/*
 * A table's metadata: its name, its other: properties and its columns, found by name ignoring
 * case.
 */
package CalteBex;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Columns keep the order they were added; lookups compare names ignoring case.
 */
public class TableMetadata {
    private final String name;
    /**
     * A Hashtable takes no null keys or values, so setProperty and getProperty fail with a
     * NullPointerException on null.
     */
    private final Hashtable<String, String> properties = new Hashtable<>();
    private final List<ColumnMeta> columns = new ArrayList<>();

    public TableMetadata(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getProperty(String property) {
        return properties.get(property);
    }

    /**
     * Returns this so several properties can be set in one chain.
     */
    public TableMetadata setProperty(String property, String value) {
        properties.put(property, value);
        return this;
    }

    /**
     * Duplicates are not checked; when two names match, getColumn returns the first one added.
     */
    public ColumnMeta addColumn(ColumnMeta column) {
        columns.add(column);
        return column;
    }

    public List<ColumnMeta> getColumns() {
        return columns;
    }

    public boolean hasColumn(String column) {
        // Uses the same case-insensitive match as getColumn, so a true result here means getColumn
        // will not throw.
        return columns.stream().anyMatch(c -> c.getName().equalsIgnoreCase(column));
    }

    /**
     * Searches the columns in order and throws a QueryException from Errors.create, never
     * returning null, when no column matches.
     */
    public ColumnMeta getColumn(String column) throws QueryException {
        for (ColumnMeta c : columns) {
            if (c.getName().equalsIgnoreCase(column)) {
                return c;
            }
        }
        throw Errors.create(393220, ErrorCategory.SQL, "The column '{0}' was not found in '{1}'.", column, name);
    }
}
