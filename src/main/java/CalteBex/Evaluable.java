/*
 * A function evaluated on the text of its arguments.
 */
package CalteBex;

public interface Evaluable {
    String evaluate(String[] values) throws ConnectorException;
}
