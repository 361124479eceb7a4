/*
 * Finds the session store of an execution context's connection and writes values to it.
 */
package CalteBex;

public final class ContextStore {
    private ContextStore() {
    }

    public static SessionStore forContext(ExecutionContext context) {
        return (ConnectionSettings) context.getObject("connection");
    }

    public static void setValue(SessionStore store, String name, String value) {
        store.setValue(name, value);
    }
}
