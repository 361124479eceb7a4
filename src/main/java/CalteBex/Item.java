/*
 * A named set of attributes in a script or a response row. Repeated values of an attribute are
 * stored as name#1, name#2, ...; getValues gathers them back in order.
 */
package CalteBex;

import java.util.LinkedHashMap;
import java.util.Vector;
import java.util.regex.Pattern;

public class Item {
    private final LinkedHashMap<String, String> values = new LinkedHashMap<>();

    public void setValue(String name, String value) {
        values.put(name, value);
    }

    public String getValue(String name) {
        return values.get(name);
    }

    /** The value of the attribute whose name matches, ignoring case. */
    public String getField(String name) {
        for (String key : values.keySet()) {
            if (key.equalsIgnoreCase(name)) {
                return values.get(key);
            }
        }
        return null;
    }

    /** The value of name and, when indexed, those of name#1, name#2, ...; null when there is none. */
    public Vector getValues(String name, boolean indexed) {
        Vector<String> out = new Vector<>();
        if (values.containsKey(name)) {
            out.add(values.get(name));
        }
        for (int i = 1; indexed && values.containsKey(name + "#" + i); i++) {
            out.add(values.get(name + "#" + i));
        }
        return out.isEmpty() ? null : out;
    }

    /** The attribute names, without their #n index, that match a pattern where * stands for any text. */
    public Vector findNames(String pattern) {
        Pattern p = Pattern.compile(("\\Q" + pattern + "\\E").replace("*", "\\E.*\\Q"));
        Vector<String> out = new Vector<>();
        for (String name : values.keySet()) {
            String base = name.replaceFirst("#\\d+$", "");
            if (p.matcher(base).matches() && !out.contains(base)) {
                out.add(base);
            }
        }
        return out;
    }
}
