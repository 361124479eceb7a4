/*
 * Error of the Drive connector, with its numeric code (202 bad setting value, 600 request failed,
 * 603 credentials refused, 605 bad index).
 */
package CalteBex;

public class DriveException extends RuntimeException {
    private final int code;

    public DriveException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
