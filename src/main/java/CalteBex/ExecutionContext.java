/*
 * One operation's inputs by name (the connection among them) and the records it produces. A caller
 * waits in await until the operation closes the context, or fails it with an error.
 */
package CalteBex;

import java.util.Hashtable;
import java.util.Vector;

public class ExecutionContext implements RunContext {
    private final Hashtable<String, Object> values = new Hashtable<>();
    public final Vector<Item> records = new Vector<>();
    private boolean closed;
    private ConnectorException error;

    @Override
    public ExecutionContext getExecution() {
        return this;
    }

    public void put(String name, Object value) {
        values.put(name, value);
    }

    public Object getObject(String name) {
        return values.get(name);
    }

    public String getString(String name) {
        Object v = values.get(name);
        return v == null ? null : v.toString();
    }

    public void addRecord(Item record) {
        records.add(record);
    }

    /** The record read last. */
    public Item getRecord() {
        return records.isEmpty() ? null : records.lastElement();
    }

    public synchronized void close() {
        closed = true;
        notifyAll();
    }

    public synchronized void fail(ConnectorException e) {
        error = e;
        close();
    }

    /** Waits up to the timeout for the context to close; raises the error it failed with. */
    public synchronized boolean await(long millis) throws ConnectorException, InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!closed && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        if (error != null) {
            throw error;
        }
        return closed;
    }
}
