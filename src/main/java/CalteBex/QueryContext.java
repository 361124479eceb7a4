/*
 * The context a query's filters are formatted in; it carries nothing yet.
 */
package CalteBex;

public class QueryContext {
}
