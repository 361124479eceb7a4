/*
 * An operation run with the connection's settings on an action's inputs.
 */
package CalteBex;

public interface ActionHandler {
    void invoke(ConnectionSettings settings, ActionResult response, ActionContext context) throws ConnectorException;
}
