/*
 * The rows a template gives, as items.
 */
package CalteBex;

import java.util.Iterator;

public interface ResultIterator extends Iterator<Item> {
}
