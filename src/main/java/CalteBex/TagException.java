/*
 * Error in a script tag's configuration or run, raised with the tag's name and position.
 */
package CalteBex;

public class TagException extends ConnectorException {
    public TagException(String tagName, String message, TagConfig config) {
        super(tagName, config == null || config.position == null ? message : message + " (" + config.position + ")");
    }
}
