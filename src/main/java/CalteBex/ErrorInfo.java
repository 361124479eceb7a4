/*
 * An error's category and message, as handed to Errors.create.
 */
package CalteBex;

public class ErrorInfo {
    public final ErrorCategory category;
    public final String message;

    public ErrorInfo(ErrorCategory category, String message) {
        this.category = category;
        this.message = message;
    }
}
