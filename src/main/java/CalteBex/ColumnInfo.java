/*
 * A column's name and its namespace prefix (the "rss" in "rss:title").
 */
package CalteBex;

public class ColumnInfo {
    public String namespace;
    public String name;
}
