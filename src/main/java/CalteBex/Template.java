/*
 * A template that handles a context and gives its result rows.
 */
package CalteBex;

public interface Template {
    ResultIterator getResult();

    void handle(HttpContext context) throws ConnectorException;
}
