/*
 * The context a script runs in: the request and its output stream, the settings item, the input
 * and output items, response attributes such as _httpheaders, and the tags open at the current
 * position.
 */
package CalteBex;

import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

public class HttpContext {
    public RequestParams request = new RequestParams();
    public OutputStream outputStream;
    /** Root of the application's files; ~ in a path stands for it. */
    public String rootPath;
    public final Hashtable<String, Item> inputItems = new Hashtable<>();
    public final Hashtable<String, Item> outputItems = new Hashtable<>();
    public final Hashtable<String, ResponseResult> attributes = new Hashtable<>();
    public final Vector<Object> openTags = new Vector<>();
    public final Vector<ConnectorException> errors = new Vector<>();
    private final Item settings = new Item();
    private String position;

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public Item getSettings() {
        return settings;
    }

    public ResponseResult getAttribute(String name) {
        return attributes.get(name);
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void beginTag(Object tag) {
        openTags.add(tag);
    }

    public void endTag(Object tag) {
        openTags.remove(tag);
    }

    public void recordError(Object tag, ConnectorException e) {
        errors.add(e);
    }

    public Item findInputItem(String name) {
        return inputItems.get(name);
    }

    /** The output item of that name, made when it is first asked for. */
    public Item getOutputItem(String name) {
        return outputItems.computeIfAbsent(name, n -> new Item());
    }
}
