/*
 * The error the error factory raises for a query, a statement or a request.
 */
package CalteBex;

public class QueryException extends ConnectorException {
    public QueryException(String code, String message) {
        super(code, message);
    }
}
