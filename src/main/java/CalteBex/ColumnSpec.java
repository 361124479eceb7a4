/*
 * A column to define: name, type with length and scale, identity marker and default text.
 */
package CalteBex;

public class ColumnSpec {
    public String name;
    public String type;
    public int length;
    public int scale;
    public String identity;
    public String defaultValue;
}
