/*
 * A mutable text used by the connectors for settings and URL building.
 */
package CalteBex;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class TextBuffer {
    private StringBuilder text = new StringBuilder();

    public void set(String value) {
        text = new StringBuilder(value == null ? "" : value);
    }

    public String get() {
        return text.toString();
    }

    public void clear() {
        text.setLength(0);
    }

    public int length() {
        return text.length();
    }

    /** Equal to the value, ignoring case. */
    public boolean matches(String value) {
        return get().equalsIgnoreCase(value);
    }

    public boolean endsWith(String value) {
        return get().endsWith(value);
    }

    public boolean contains(String value) {
        return text.indexOf(value) >= 0;
    }

    public int find(String value) {
        return text.indexOf(value);
    }

    public int indexOf(char c) {
        return text.indexOf(String.valueOf(c));
    }

    public String substringFrom(int start) {
        return text.substring(start);
    }

    /** Keeps the text from start up to end. */
    public void keepRange(int start, int end) {
        set(text.substring(start, end));
    }

    public void removeStart(int count) {
        text.delete(0, count);
    }

    /** Lower-cases and trims the text, for comparisons. */
    public void normalize() {
        set(get().trim().toLowerCase(Locale.ROOT));
    }

    public void trim() {
        set(get().trim());
    }

    public long toLong() {
        return Long.parseLong(get().trim());
    }

    public void append(String value) {
        text.append(value);
    }

    public void appendBuffer(TextBuffer other) {
        text.append(other.text);
    }

    public void appendChar(char c) {
        text.append(c);
    }

    public void appendLong(long value) {
        text.append(value);
    }

    /** Appends the value encoded for a URL query. */
    public void appendEncoded(String value) {
        text.append(URLEncoder.encode(value, StandardCharsets.UTF_8));
    }
}
