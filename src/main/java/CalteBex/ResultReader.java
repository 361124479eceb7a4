/*
 * Reads the reply of a request into records of the execution context: the mappings take values
 * at their paths into columns, the records sit at the root path (each element of it when
 * repeating), and the handler is told of each record.
 */
package CalteBex;

import java.util.Hashtable;

public abstract class ResultReader {
    protected final ExecutionContext context;
    protected ReaderConfig config;
    protected Hashtable mappings = new Hashtable();
    protected ConcurIdentityHandler handler;
    protected boolean strict = true;
    protected boolean repeating = true;
    protected String rootPath = "/";

    protected ResultReader(ExecutionContext context) {
        this.context = context;
    }

    public ExecutionContext getContext() {
        return context;
    }

    public void setConfig(ReaderConfig config) {
        this.config = config;
    }

    public void setMappings(Hashtable mappings) {
        this.mappings = mappings;
    }

    public void setHandler(ConcurIdentityHandler handler) {
        this.handler = handler;
    }

    /** When not strict, a reply that cannot be parsed gives no records instead of an error. */
    public void setStrict(boolean strict) {
        this.strict = strict;
    }

    public void setRepeating(boolean repeating) {
        this.repeating = repeating;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public abstract void read(String body) throws Exception;

    protected void emit(Item record) throws ConnectorException {
        if (context != null) {
            context.addRecord(record);
            if (handler != null) {
                handler.handleRecord(context);
            }
        }
    }
}
