/*
 * A filter sent to the REST API: the column it filters on and its value.
 */
package CalteBex;

public class FilterDescriptor {
    public String columnName;
    public String value;

    public FilterDescriptor(String columnName, String value) {
        this.columnName = columnName;
        this.value = value;
    }
}
