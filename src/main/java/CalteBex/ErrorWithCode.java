/*
 * Package-private exception that passes a numeric code and a message to DriveException.
 */
package CalteBex;

class ErrorWithCode extends DriveException {
    ErrorWithCode(int code, String message) {
        super(code, message);
    }
}
