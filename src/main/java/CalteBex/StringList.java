/*
 * A list of strings.
 */
package CalteBex;

import java.util.ArrayList;

public class StringList extends ArrayList<String> {
}
