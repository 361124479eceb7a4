/*
 * A column with the value a statement gives it.
 */
package CalteBex;

public class FilterItem {
    public ColumnMeta column;
    public String value;
}
