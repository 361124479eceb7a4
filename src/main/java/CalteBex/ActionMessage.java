/*
 * An action's inputs by name and its outputs; flush adds the outputs set so far as one result row.
 */
package CalteBex;

import java.util.Hashtable;
import java.util.Vector;

public class ActionMessage {
    public final Hashtable<String, String> inputs = new Hashtable<>();
    public final Vector<Item> results = new Vector<>();
    private Item outputs = new Item();

    public String getInput(String name) {
        return inputs.get(name);
    }

    public void setOutput(String name, String value) {
        outputs.setValue(name, value);
    }

    public void flush() {
        results.add(outputs);
        outputs = new Item();
    }
}
