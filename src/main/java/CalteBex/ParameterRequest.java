/*
 * A get or set of a connector setting by name, written as name, name[index] or name=value.
 */
package CalteBex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits a setting text into a name, an optional bracketed index (-1 when absent) and an optional
 * value; a text without = is a get, one with = a set, and an unmatched text raises error 202.
 */
public class ParameterRequest {
    /**
     * Spaces around the name and brackets are dropped but the value keeps its own, so "Timeout [2]
     * = 30" gives Timeout, 2 and " 30", which getInt trims to 30.
     */
    private static final Pattern FORM = Pattern.compile("\\s*([^\\[=]+?)\\s*(?:\\[(\\d+)\\])?\\s*(?:=(.*))?", Pattern.DOTALL);
    private final String name;
    private final int index;
    private final String value;

    public ParameterRequest(String text) {
        Matcher m = FORM.matcher(text);
        if (!m.matches()) {
            throw new DriveException(202, "Invalid setting: " + text);
        }
        name = m.group(1);
        index = m.group(2) == null ? -1 : Integer.parseInt(m.group(2));
        value = m.group(3);
    }

    public String getName() {
        return name;
    }

    public boolean isName(String other) {
        return name.equalsIgnoreCase(other);
    }

    public boolean isGet() {
        return value == null;
    }

    public int getIndex() {
        return index;
    }

    public String getValue() {
        return value;
    }

    public boolean getBoolean() {
        return "true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim());
    }

    public int getInt() {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new DriveException(202, "Invalid number for " + name + ": " + value);
        }
    }
}
