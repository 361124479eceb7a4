/*
 * Values kept for a connection between operations, such as the resolved user and login ids.
 */
package CalteBex;

public interface SessionStore {
    void setValue(String name, String value);
}
