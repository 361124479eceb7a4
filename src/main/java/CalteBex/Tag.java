/*
 * A script tag that processes a context, such as the include tag.
 */
package CalteBex;

public interface Tag {
    void process(HttpContext context) throws ConnectorException;
}
