/*
 * A column of a table's metadata: its name, java.sql.Types data type, key flag, default value and
 * its other: properties (other:filterable, other:filterName, other:isPathParameter, ...).
 */
package CalteBex;

import java.util.Hashtable;

public class ColumnMeta {
    private final String name;
    private final int dataType;
    private final Hashtable<String, String> properties = new Hashtable<>();
    private boolean key;
    private String defaultValue;

    public ColumnMeta(String name, int dataType) {
        this.name = name;
        this.dataType = dataType;
    }

    public String getName() {
        return name;
    }

    public int getDataType() {
        return dataType;
    }

    public boolean isKey() {
        return key;
    }

    public void setKey(boolean key) {
        this.key = key;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getProperty(String property) {
        return properties.get(property);
    }

    public ColumnMeta setProperty(String property, String value) {
        properties.put(property, value);
        return this;
    }
}
