/*
 * Checked error raised by the library; carries the code or source that raised it with its message.
 */
package CalteBex;

public class ConnectorException extends Exception {
    private final String code;

    public ConnectorException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
