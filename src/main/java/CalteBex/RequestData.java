/*
 * The data of the request an operation runs for.
 */
package CalteBex;

public class RequestData {
}
