/*
 * A script element that runs in a context, such as the map element.
 */
package CalteBex;

public interface ScriptElement {
    void execute(HttpContext context) throws ConnectorException;
}
