/*
 * The list type of the SQL tree: columns, tables, values.
 */
package CalteBex;

import java.util.ArrayList;

public class NodeList<T> extends ArrayList<T> {
}
