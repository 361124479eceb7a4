/*
 * Handler variant that processes an HTTP context and may throw ConnectorException.
 */
package CalteBex;

interface ClosingHandler extends Handler {
    void handle(HttpContext context) throws ConnectorException;
}
